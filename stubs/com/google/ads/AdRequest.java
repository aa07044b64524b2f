/*
 * Stand-in for the ad SDK's request (com.google.ads): the test devices it names.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
   /** The value that names the emulator as a test device. */
   public static final String a = "TEST_EMULATOR";

   private final Set<String> testDevices = new HashSet<String>();

   /** Adds a test device. */
   public void b(String device) {
      testDevices.add(device);
   }
}
