// Stand-in for Facebook sharing (facebook-share): base of shareable content.
package com.facebook.share.model;

public abstract class ShareContent {
    protected ShareContent() {
    }
}
