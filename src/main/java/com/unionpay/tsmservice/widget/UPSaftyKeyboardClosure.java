/*
 * Dispatches keyboard messages by code to the listeners of the wrapped UPSaftyKeyboard, on the
 * thread of the Handler it is given to; unknown codes return false so the Handler's own handling
 * runs.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboardClosure
implements Handler.Callback {
    final UPSaftyKeyboard keyboard;

    UPSaftyKeyboardClosure(UPSaftyKeyboard uPSaftyKeyboard) {
        this.keyboard = uPSaftyKeyboard;
    }

    // what: 0 = shown, 1 = hidden, 2 = editor changed (arg1 carries the new value)
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            default: {
                return false;
            }
            case 2: {
                // currentEditor is updated only when a listener is set, so with no listener the
                // arg1 value is dropped.
                if (this.keyboard.editorChangeListener != null) {
                    this.keyboard.currentEditor = message.arg1;
                    this.keyboard.editorChangeListener.onEditorChanged(this.keyboard.currentEditor);
                }
                return true;
            }
            case 1: {
                if (this.keyboard.hideListener != null) {
                    this.keyboard.hideListener.onHide();
                }
                // Runs after the hide callback even when no listener exists.
                UPSaftyKeyboard.access$7300(this.keyboard);
                return true;
            }
            // Case 0 falls through to the show handling after the switch.
            case 0: 
        }
        if (this.keyboard.showListener != null) {
            this.keyboard.showListener.onShow();
        }
        return true;
    }
}
