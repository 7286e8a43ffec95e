/*
 * Holds the SDK's service endpoints as constants built by joining a host and a path. The later
 * URLs reuse apiBase, which is not a compile-time constant, so it must stay declared above them or
 * they would be built from null.
 */
package com.dorrenia.sdk.constants;

public class ApiUrls {
	/**
	 * The widths in %1s and %2s only pad shorter text with leading spaces; every piece here is
	 * longer, so the result is plain concatenation.
	 */
	public static final String apiBase = String.format("%1s%2s", "https://sdk-service.example",
            "/api/v2");
    public static final String sdkBase = String.format("%1s%2s", "https://sdk-service.example",
            "/sdk/");
    public static final String rewardModalUrl = String.format("%1s%2s",
            "https://sdk-service.example", "/sdk/reward/modal");
    public static final String rewardPushUrl = String.format("%1s%2s",
            "https://sdk-service.example", "/sdk/reward/push");
    public static final String instantRewardUrl = String.format("%1s%2s", apiBase,
            "/instant/reward");
    public static final String integrationVerifyUrl = String.format("%1s%2s",
            apiBase, "/integration/verify");
    public static final String facebookLoginUrl = String.format("%1s%2s", apiBase,
            "/sdk/facebook/login");
    public static final String virtualRewardVerifyUrl = String.format("%1s%2s",
            apiBase, "/virtual-reward/verify");
    public static final String acceptRewardUrl = String.format("%1s%2s", apiBase,
            "/virtual-reward/accept-reward");
}
