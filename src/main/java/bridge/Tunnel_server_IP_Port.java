/*
 * Plain mutable record of one tunnel server address and port, its paired local port, a header
 * string and a status code.
 */
package bridge;

public class Tunnel_server_IP_Port {

	public int  status =0; 
	public int  local_port=0;
	public String  rand_header="";
	public String  Tunnel_Srv_IP="";
	public int  Tunnel_Srv_Port=0;
	
	public Tunnel_server_IP_Port()
	{
		status =0; 
		local_port=0;
	}
		
	
}
