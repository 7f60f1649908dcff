package jp.ralravex.appcapsule.sdk;

/**
 * The app's home screen, in the design's action bar colours.
 */
public class HomeActivity extends ColorActionBarActivity {
}
