/*
 * Holds process-wide mutable state in public static fields: provisioning and update addresses,
 * tunnel server and local port tables, identifiers for the two call legs, session and tag ids,
 * handshake counters and audio settings. It also offers helpers: a connectivity check through the
 * Android ConnectivityManager obtained via Receiver.mContext, hex-to-byte decoding of the stored
 * SIP header text, and create_tunnel_probe_string, which joins the leg, session and tag fields
 * into a space-separated line and XOR-masks its bytes. Nothing here guards concurrent access, and
 * the fields the probe builder reads must be set before it is called.
 */
package bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Privomex.JetPlus.ui.Receiver;

public class Global_variable {

	public static int use_variable_local_port=0;
	public static String  g_auth_code;
	public static String  g_enc_data;
	public static String g_network="";
	public static int gDuNetwork=0;
	public static boolean use_tone_hack=false;
	public static boolean use_sgs_hack=false;
	
	public static String sBrand;
	public static int Tunnel_server_IP_Port_length; 
	public static int Current_CounterTunnel_server_IP_Port;
	public static Tunnel_server_IP_Port[] my_Tunnel_server_IP_Port;
		
	/**
	 * Each table has ten slots that start out null, so an entry must be created before its fields
	 * are used.
	 */
	public static Tunnel_server_IP_Port[] a_leg_IP_Port = new Tunnel_server_IP_Port[10];	
	public static Tunnel_server_IP_Port[] b_leg_IP_Port = new Tunnel_server_IP_Port[10];
	
	public static int  tunnel_server_count=0;
	public static int  local_port_count=0;
	public static int  gHandshaking=0;
	
	
	public static int  g_rtp_handshaking_tag=0;
	public static String  g_rtp_handshake_identifier="";
	public static int g_rtp_handshake_count=0;
	public static int g_rtp_handshake_timeout=0;
	public static int g_rtp_handshake_response_count=0;

	public static int  gRefreshBalance=0;
	public static String  gRegisterState="";	
	public static String  gBalanceString="";
	
	public static  String   str_Session_id;
	public static  String   str_FromTag_id;
	public static  String   str_ToTag_id;
	
	public static String   a_leg_identifier;
	public static String   b_leg_identifier;
	public static String   b_leg_mediaIP;
	public static String   b_leg_mediaPort;
	
	
	
	public static  String str_Primary_provision_url="http://primary-provision.example:96";
	public static  String str_Secondary_provision_url="http://secondary-provision.example:1132";
	/**
	 * Initialised to the primary provisioning address; the secondary address is kept as a separate
	 * value it can be set to.
	 */
	public static String str_current_provision_url=str_Primary_provision_url;
	
	public static String sAuthUrl = "www.balance-service.example/Balance/GetBalance.aspx?subscriber";
	public static String str_Update_url="http://update-server.example:6980";
	
	public static String g_tunnel_server_identity="";
	
	public static boolean  startBeforeInit = false;
 
	public static int ig729_pacsize_send;
	public static boolean restartAudioWhenRoutingChange = true;
	public static int MY_IN_MIC_SOURCE;
	public static  int MY_IN_CALL_MODE;
	
	
	public static String sSip_Server;
	public static String sEncryptionServerIP;
	public static String sEncryptionServerPort;

    public static String sTunnelServerPort;

	public static String sinitial_udp_ping_count;
	
	public static String sudp_ping_pkt_len;
	
	public static int percentLossAllowedFor3g;
	public static int percentLossAllowedForwifi;
	public static int iEncryptionOnOROff_server;
	
	public static int sTunnelClientPort;
	public static int sTunnelClientProbePort;
	
	public static int percentLossAllowed;
	
	
	
	
		
	
    /**
     * Mobile is checked first, and Wi-Fi only when there is no mobile entry or it is not
     * CONNECTED. Any exception, such as a failed service lookup, makes the method report false.
     */
    public static boolean isNetworkOnline() {
        boolean status=false;
        try{
            ConnectivityManager cm = getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                    status= true;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;

       }	

    /**
     * The lookup goes through the context held in Receiver.mContext, so that field has to be set
     * before the connectivity check can succeed.
     */
    private static ConnectivityManager getSystemService(String connectivityService) {
        return (ConnectivityManager) Receiver.mContext.getSystemService(connectivityService);
    }
  
	public static int getig729_pacsize_send ( )
	{
		
		return ig729_pacsize_send;
		
	}	

	
	/**
	 * Reads two hex digits per output byte, high digit first: "1Fa0" gives 0x1F and 0xA0, that is
	 * 31 and -96 as Java bytes. The input must have an even length; with an odd length the last
	 * pair reads past the end of the string.
	 */
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}

	/**
	 * Hex text for the SIP headers; the getters below decode it on each call.
	 */
	private static String sSipRequestHeader_hex;
	private static String sSipResponseHeader_hex;

	
	public static String getsEncryptionIPPort ()
	{
		
		return sEncryptionIPPort;
		
	}
	
	byte[] sSipRequestHeader = new byte[sSipRequestHeader_hex.length() / 2];
	byte[] sSipResponseHeader = new byte[sSipResponseHeader_hex.length() / 2];
	
	
	/**
	 * Decodes the hex text again on every call, so each caller gets its own new array.
	 */
	public static byte[] getsSipRequestHeader ()
	{
		
		return hexStringToByteArray(sSipRequestHeader_hex);
		
	}
		
	public static byte[] getsSipResponseHeader ()
	{
		
		return hexStringToByteArray(sSipResponseHeader_hex);
		
	}	
	private static String sEncryptionIPPort="";

	/**
	 * Type 1 builds the A-leg line, type 2 the B-leg line, type 9 a short A-leg line with no
	 * addresses, and any other value only the B-leg media address and port. Fields are separated
	 * by single spaces, and tag values get a ";1" suffix. If any field passed to concat is null,
	 * concat throws and the method returns "".
	 */
	public static String create_tunnel_probe_string(int type, int out_payload)
	{
		byte[] bytes = new byte[0];
		String ret_string= "";
		String tmp="";
		String EncryptionIP="", EncryptionPort="";
		int i=0;
		
		try
		{
			ret_string = "";	
			
			EncryptionIP=sEncryptionServerIP;
			EncryptionPort= sEncryptionServerPort;
			
			if ( type == 1) //A leg
			{
				ret_string=ret_string.concat(a_leg_identifier).concat(" ");
				
				if (out_payload >0 )
				{
					tmp=String.format("",out_payload);
					ret_string = ret_string + tmp;
				}
				else
					ret_string = ret_string.concat("");	
				
				ret_string = ret_string.concat(" ");

				// The A-leg line puts the encryption server address and port between the session
				// id and the from-tag, and ends with a literal 0.
				ret_string = ret_string.concat(str_Session_id).concat(" ")
						.concat(EncryptionIP).concat(" ").concat(EncryptionPort).concat(" ");
				
				ret_string = ret_string.concat(str_FromTag_id).concat(";1").concat(" ").concat("0");

			}
			else if ( type == 2) //B leg
			{
				ret_string=ret_string.concat(b_leg_identifier).concat(" ");
				
				if( out_payload >0 )
				{
					tmp=String.format("",out_payload);
					ret_string = ret_string + tmp;	
				}
				else
					ret_string = ret_string.concat("");	
				
				ret_string= ret_string.concat(" ").concat(str_Session_id).concat(" ");
				
				if("".equals(b_leg_mediaIP))
					ret_string = ret_string.concat("0.0.0.0");
				else
					ret_string = ret_string.concat(b_leg_mediaIP);
					
				ret_string = ret_string.concat(" ");
				if("".equals(b_leg_mediaPort))
					ret_string = ret_string.concat("5060");
				else
					ret_string = ret_string.concat(b_leg_mediaPort);
				
				ret_string = ret_string.concat(" ");
				
				ret_string = ret_string.concat(str_FromTag_id).concat(";1").concat(" ");
				
				ret_string = ret_string.concat(str_ToTag_id).concat(";1");
						
			}
			else if(type == 9)
			{
				ret_string = ret_string.concat(a_leg_identifier).concat(" ").concat("").concat(" ");
				ret_string = ret_string.concat(str_Session_id).concat(" ");
				ret_string = ret_string.concat(str_FromTag_id).concat(";1");
			}
			else
			{
				ret_string = ret_string.concat(b_leg_mediaIP).concat(" "); 
				ret_string = ret_string.concat(b_leg_mediaPort); 
			}
			
			bytes = ret_string.getBytes("UTF-8");

			// Each byte is XORed with 112, except a byte equal to 112, which is left as it is
			// because masking it would produce a zero byte. For example, 'A' (65) becomes 49,
			// which is '1'.
			for(i=0;i<ret_string.length();i++)
			{
				if((bytes[i]^112)== 0) // to avoid producing a null char
					bytes[i]=bytes[i];
				else
					bytes[i]^=112;
			}
			
		
			// For ASCII input every masked byte stays below 128, because both operands of the XOR
			// are below 128. Decoding those bytes as UTF-8 therefore gives back one character per
			// byte.
			return (new String(bytes,"UTF-8"));	
					
			
		}
		catch(Exception e)
		{
			
		}
		return "";		
	}
	
	
}
