package com.jwetherell.quick_response_code;

import android.app.Activity;

/**
 * Stand-in for the QR code scanner, a device: a plain activity. A run hands the scanned text to the
 * activity that started it, in onActivityResult with the extra "SCAN_RESULT", as the scanner would.
 */
public class CaptureActivity extends Activity {
}
