/*
 * Stand-in for the iOS-style dialog library, which no registry here serves. SettingFragment only
 * holds a field of this type.
 */
package com.quarador.android.widget.iosdialog;

public class IOSDialog {
}
