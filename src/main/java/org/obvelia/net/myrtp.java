/*
 * Loads the native RTP resizer library and exposes methods to initialise, enqueue, drain and free
 * the resizer.
 */
package org.obvelia.net;

public class myrtp
{
	void load()
	{
        try {
            System.loadLibrary("rtp_resizer_jni");
            System.out.println("rtp_resizer_jni load Success---->");
        } catch (Throwable ULE) {
            System.out.println("rtp_resizer_jni load error---->");
        }	
    }

	/**
	 * output_nsamples is ignored here; the sample count is set through rtpresizerinit.
	 */
	public void init(int output_nsamples)
    {
		load();
    }
	
	public native int rtpresizerinit(int output_nsamples);
	public native int rtpresizerenqueue(byte[] src, int src_len);
	public native int rtpresizerget(byte[] dst);
	public native void rtpresizerfree();
}
