// Stand-in for the Facebook SDK's GraphRequest.Callback (obfuscated com.facebook.ai), which can't be
// had: a(response) = onCompleted.
package com.facebook;

public interface ai {

    void a(as response);
}
