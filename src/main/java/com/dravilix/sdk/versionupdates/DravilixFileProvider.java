/*
 * Subclasses the support-library FileProvider unchanged, under its own class name.
 */
package com.dravilix.sdk.versionupdates;

import android.support.v4.content.FileProvider;

public class DravilixFileProvider extends FileProvider {
}
