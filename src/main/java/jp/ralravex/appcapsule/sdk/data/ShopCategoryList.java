package jp.ralravex.appcapsule.sdk.data;

/**
 * Held by the application; the splash clears it.
 */
public class ShopCategoryList {
}
