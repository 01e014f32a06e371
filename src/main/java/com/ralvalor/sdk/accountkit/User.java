/*
 * Immutable snapshot of a user: auth type, instance id, mail-verified flag, and features grouped
 * by platform. AllPlatformFeatures wraps each platform's list in a read-only view. User requires
 * that grouping to be non-null, while the auth type and id may be null.
 */
package com.ralvalor.sdk.accountkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wellatro.Preconditions2;

/**
 * Class representing a user.
 */
public final class User {

  public static class AllPlatformFeatures {
    private final List<Feature> androidFeatures;
    private final List<Feature> iosFeatures;
    private final List<Feature> webFeatures;

    public AllPlatformFeatures(List<Feature> androidFeatures, List<Feature> iosFeatures, List<Feature> webFeatures) {
      Preconditions2.checkNotNull(androidFeatures);
      Preconditions2.checkNotNull(iosFeatures);
      Preconditions2.checkNotNull(webFeatures);

      // These are read-only views, not copies: later changes to the passed lists still show
      // through, but callers of the getters cannot modify them.
      this.androidFeatures = Collections.unmodifiableList(androidFeatures);
      this.iosFeatures = Collections.unmodifiableList(iosFeatures);
      this.webFeatures = Collections.unmodifiableList(webFeatures);
    }

    /**
     * Each call builds new empty lists, giving a grouping with no features on any platform.
     */
    public static AllPlatformFeatures empty() {
      return new AllPlatformFeatures(
              new ArrayList<Feature>(),
              new ArrayList<Feature>(),
              new ArrayList<Feature>()
      );
    }

    public List<Feature> getAndroidFeatures() {
      return androidFeatures;
    }

    public List<Feature> getIosFeatures() {
      return iosFeatures;
    }

    public List<Feature> getWebFeatures() {
      return webFeatures;
    }
  }

  private final AuthType authType;
  private final String userInstanceId;
  private final AllPlatformFeatures allPlatformFeatures;
  private final boolean mailVerified;

  public User(
      AuthType authType,
      String userId,
      AllPlatformFeatures allPlatformFeatures,
      boolean mailVerified) {
    Preconditions2.checkNotNull(allPlatformFeatures);
    this.authType = authType;
    // The userId parameter is stored as the instance id; only the feature grouping is
    // null-checked.
    this.userInstanceId = userId;
    this.allPlatformFeatures = allPlatformFeatures;
    this.mailVerified = mailVerified;
  }

  public AllPlatformFeatures getAllPlatformFeatures() {
    return allPlatformFeatures;
  }

  public AuthType getAuthType() {
    return authType;
  }

  /**
   * The user's Android features.
   *
   * @return The Android features.
   * @deprecated use the method {@link #getAllPlatformFeatures()} instead.
   */
  @Deprecated
  public List<Feature> getFeatures() {
    // Returns only the Android list, the same as getAllPlatformFeatures().getAndroidFeatures().
    return allPlatformFeatures.getAndroidFeatures();
  }

  public String getUserInstanceId() {
    return userInstanceId;
  }

  public boolean isMailVerified() {
    return mailVerified;
  }
}
