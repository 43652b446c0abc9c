/*
 * Loads three native libraries for a media stream and exposes native methods to initialise the
 * stream, put and get frames, and destroy it; init must run before any native call.
 */
package org.obvelia.net;

public class mypjmediastream
{
    void load()
    {
        try {
            // Dependencies load first; a failure is only printed, and later native calls will then
            // fail to link.
            System.loadLibrary("stlport_shared");
            System.loadLibrary("pj_g729_codec");
            System.loadLibrary("pj_media_stream");
            System.out.println("pj_media_stream JNI load Success---->");
        } catch (Throwable ULE) {
            System.out.println("pj_media_stream JNI load error---->");
        }
    }

    public void init()
    {
    	load();
    }

	public native int pjmediastreaminit();
	public native int pjmediastreamputframe(byte[] frame, int size);
	public native int pjmediastreamgetframe(short[] frame);
	public native int pjmediastreamdestroy();
	public native int test();
}
