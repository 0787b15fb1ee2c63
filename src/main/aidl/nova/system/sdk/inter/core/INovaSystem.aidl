package nova.system.sdk.inter.core;

import nova.system.sdk.inter.core.INovaSystemCallback;

/** The service's binder: requests go in here, replies come back on the registered callback. */
oneway interface INovaSystem {
    void moduleConfig(String moduleConfigs);
    void registerCallback(INovaSystemCallback callback);
    void asyncRequest(int pid, int moduleCode, in byte[] request);
    void asyncThreeGenerationRequest(int pid, in byte[] request);
}
