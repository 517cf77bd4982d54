/*
 * Adds nothing to FileProvider; it only gives the provider its own class.
 */
package com.prilador.sdk;

import android.support.v4.content.FileProvider;

public class UniPlayFileProvider extends FileProvider{
}
