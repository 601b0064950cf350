package com.xy.callshow.streamer;

/**
 * Raw resources use type 0x0f and are opened as streams through openRawResource. Because entries
 * are sorted by name, the digit sounds are not in numeric order: zero is 0x7f0f001b and one is
 * 0x7f0f000f. Name each digit's field instead of offsetting from zero.
 */
public final class R$raw {
  public static final int ac = 0x7f0f0000;

  public static final int bracket = 0x7f0f0001;

  public static final int del = 0x7f0f0002;

  public static final int divide = 0x7f0f0003;

  public static final int eight = 0x7f0f0004;

  public static final int equal = 0x7f0f0005;

  public static final int five = 0x7f0f0006;

  public static final int four = 0x7f0f0007;

  public static final int fuhao = 0x7f0f0008;

  public static final int hundred = 0x7f0f0009;

  public static final int hundredmillion = 0x7f0f000a;

  public static final int keep = 0x7f0f000b;

  public static final int minus = 0x7f0f000c;

  public static final int multiply = 0x7f0f000d;

  public static final int nine = 0x7f0f000e;

  public static final int one = 0x7f0f000f;

  public static final int percent = 0x7f0f0010;

  public static final int plus = 0x7f0f0011;

  public static final int point = 0x7f0f0012;

  public static final int seven = 0x7f0f0013;

  public static final int six = 0x7f0f0014;

  public static final int tap = 0x7f0f0015;

  public static final int ten = 0x7f0f0016;

  public static final int tenthousand = 0x7f0f0017;

  public static final int thousand = 0x7f0f0018;

  public static final int three = 0x7f0f0019;

  public static final int two = 0x7f0f001a;

  public static final int zero = 0x7f0f001b;
}
