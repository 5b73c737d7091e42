// Plain stand-in for the Facebook Audience Network ad service (not available here): an ad.
package com.facebook.ads;

public interface Ad {
}
