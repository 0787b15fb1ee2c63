package nova.system.sdk.inter.core;

/** What the service sends back to a client: replies, posts and three-generation (TP) replies. */
oneway interface INovaSystemCallback {
    void asyncResponse(in byte[] response);
    void post(in byte[] post);
    void asyncThreeGenerationResponse(in byte[] response);
}
