/*
 * The loader for every domain that is neither social nor support: it has no bundled asset page,
 * so only a downloaded template under cachePath (or else the remote URL) is loaded.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

class DefaultTemplateLoader(cachePath: String, appID: String) : WebTemplateLoader(cachePath, appID)
