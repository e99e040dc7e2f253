package com.ixriza.sdk.component.http

import com.ixriza.sdk.component.entity.CertData
import java.io.File

/**
 * How the OAID certificate update reaches the network: one call asks where the certificate for a
 * country is, the other downloads it.
 */
interface OaidHttpClient {
    /**
     * The location of the current certificate for the country, or null when there is none.
     */
    suspend fun request(countryCode: String): CertData?

    /**
     * Downloads the file at the url into certFile.
     */
    suspend fun download(countryCode: String, certFile: File)
}
