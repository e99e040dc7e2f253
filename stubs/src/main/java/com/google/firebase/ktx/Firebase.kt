/*
 * Stand-in for the Firebase KTX entry object (com.google.firebase:firebase-common-ktx, not served
 * here): the receiver of the product extensions such as Firebase.messaging.
 */
package com.google.firebase.ktx

object Firebase
