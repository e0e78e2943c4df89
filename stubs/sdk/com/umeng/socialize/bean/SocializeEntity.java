/* Stand-in for the Umeng social SDK (not the vendor's code): what a share was about, handed to the post listener. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
