package jp.ralravex.appcapsule.sdk.util;

/**
 * Values of the api_type parameter of the "api" call.
 */
public enum ApiType {
    geopush
}
