/*
 * Dialog button handler for a design error with code "49". It finishes the splash activity that
 * owns the DesignErrorListener.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;

class DesignFinishListener implements DialogInterface.OnClickListener {
    final DesignErrorListener owner;

    DesignFinishListener(DesignErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();

    }
}
