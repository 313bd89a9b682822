// Stand-in for the ad library's request (stubs/, not the real library): it carries nothing.
package com.google.ads;

public class AdRequest
{
}
