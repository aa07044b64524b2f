/*
 * Stand-in for the ad SDK's listener (com.google.ads): a() is called when no ad is received.
 */
package com.google.ads;

public interface b {
   void a();
}
