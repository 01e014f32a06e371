package com.ralvalor.sdk.abtestkit;

@SuppressWarnings({"unused", "MissingJavadocType"})
public final class R {

  /** This class is not intended to be instantiated. */
  private R() {}
}
