/*
 * Holds one integer ID constant identifying a plurals resource for resource lookups.
 */
package com.xy.callshow.streamer;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 0x7f0e0000;
}
