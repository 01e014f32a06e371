package com.ralvalor.sdk.abtestkit;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;

import dravario.AppInfo;
import dravario.SharedPrefsAbTestStore;

/** ABTestModule gives you access to the ABTest.. */
public class AbTestModule {

  /** The version of the stored results: they are kept in the preferences "ab_test_v1". */
  public static final int STORE_VERSION = 1;

  private AbTestResolver abTestResolver;

  /**
   * timeOutMs bounds each call of the resolver's HTTP client. A null baseConfig throws.
   */
  public AbTestModule(BaseConfig baseConfig, int timeOutMs) {
    Precondition.checkNotNull(baseConfig);

    AppInfo appInfo = new AppInfo(baseConfig);
    SharedPrefsAbTestStore abTestStore = new SharedPrefsAbTestStore(baseConfig.getApp(), STORE_VERSION);

    abTestResolver = new AbTestResolverNetwork(abTestStore, appInfo, timeOutMs);
  }

  public AbTestResolver getAbTestResolver() {
    return abTestResolver;
  }
}
