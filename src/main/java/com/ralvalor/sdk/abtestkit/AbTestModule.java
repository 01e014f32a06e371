package com.ralvalor.sdk.abtestkit;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;

import dravario.AppInfo;
import dravario.SharedPrefsAbTestStore;

/** ABTestModule gives you access to the ABTest.. */
public class AbTestModule {

  private AbTestResolver abTestResolver;

  /**
   * timeOutMs reaches only the store; the resolver's HTTP client is built without it. A null
   * baseConfig throws.
   */
  public AbTestModule(BaseConfig baseConfig, int timeOutMs) {
    Precondition.checkNotNull(baseConfig);

    AppInfo appInfo = new AppInfo(baseConfig);
    SharedPrefsAbTestStore abTestStore = new SharedPrefsAbTestStore(baseConfig.getApp(), timeOutMs);

    abTestResolver = new AbTestResolverNetwork(abTestStore, appInfo);
  }

  public AbTestResolver getAbTestResolver() {
    return abTestResolver;
  }
}
