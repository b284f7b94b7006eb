/*
 * Subclasses MeizuPushReceiver and adds nothing, so it keeps the parent's behavior unchanged.
 */
package com.alvera.www;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {

}
