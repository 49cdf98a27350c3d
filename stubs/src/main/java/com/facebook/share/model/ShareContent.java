// Stand-in for Facebook SDK's com.facebook.share.model.ShareContent.
package com.facebook.share.model;

public abstract class ShareContent {
}
