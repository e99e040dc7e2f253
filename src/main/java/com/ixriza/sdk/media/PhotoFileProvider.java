/*
 * Empty FileProvider subclass; all behavior comes from FileProvider itself.
 */
package com.ixriza.sdk.media;

import androidx.core.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
