/*
 * Provides string helpers: one-step rotations, a substitution cipher built on them, and a random
 * ID generator. Encrypt and Decrypt first rotate two alphabet strings by amounts derived from each
 * key character. They then map every input character by its index in one alphabet to the same
 * index in the other, rotating both alphabets after each character so the mapping changes with
 * position.
 */
package bridge;

import java.util.Random;

public class Utils {

	/**
	 * Rotates one place to the left, so "abcd" becomes "bcda". The argument must be non-empty,
	 * because charAt(0) is read first.
	 */
	public static String LeftShift(String arg)
	{
		String sResult;
		char[] sw = arg.toCharArray(); 
		char cTemp;
		int iW1Len;

	    iW1Len = sw.length;
	    
	    cTemp = arg.charAt(0);
	 
	    for(int k=0;k<iW1Len-1;k++)
	    {
	    	sw[k] = sw[k+1];
	    }
	    sw[iW1Len-1] = cTemp;
	    sResult = new String(sw);

	    return sResult;
	}
	
	/**
	 * Rotates one place to the right, so "abcd" becomes "dabc". As with LeftShift, the argument
	 * must be non-empty.
	 */
	public static String RightShift(String arg)
	{
		String sResult;
		char[] arr = arg.toCharArray(); 
		char cTemp;
		int iW1Len;
	    iW1Len = arg.length();
	    
	    cTemp = arr[iW1Len-1];
	 
	    for(int k=iW1Len-1;k>0;k--)
	    {
	    	arr[k]=arr[k-1];
	    }
	    arr[0] = cTemp;
	    sResult = new String(arr);

	    return sResult;
	}
	
	public static String Encrypt(String str)
	{
	    String sw1="";
	    String sw2="";
	    char ctemp;
	    String sResult;
	    int a;

	    String pass = "";
	    char cpass[] = pass.toCharArray();
	    
	    char  strArr[] = str.toCharArray();
	    char sResArr[] = new char[str.length()];

	    for( int i=1;i<=pass.length();i++) 
	    {
	    	ctemp = cpass[i-1];
	         a = ctemp;
	        
	        // The key character at 1-based position i rotates the alphabets by its code times i.
	        // For example, 'b' (98) in second place gives 196 steps.
	        for(int k=1;k<=a*i;k++)
		        {
		            // Rotate the alphabet string by one character
		            // in a cyclic manner
		            sw1 = LeftShift(sw1);
		            sw2 = RightShift(sw2);
		        }
	    }

	    for (int i=0;i<str.length();i++)
	    {
	    	ctemp = strArr[i];
	        a = sw1.indexOf(ctemp);

	        // Characters missing from the first alphabet pass through unchanged, and so does a
	        // match at index 96.
	        if (a > -1 && a!=96)
	        {
	            sResArr[i] = sw2.charAt(a);
	        }
	        else
	        {
	            sResArr[i] = ctemp;
	        }
	        // Rotate the alphabet strings by one character
	        // in a cyclic manner
	        sw1 = LeftShift(sw1);
	        sw2 = RightShift(sw2);
	    }

	    sResult = new  String(sResArr); ;

	    return sResult;
	}

	
	public static String Decrypt(String str)
	{
	    String sw1 = "";
	    String sw2 = "";
	    char ctemp;

	    String sResult;

	    String pass = "";
	    char cpass[] = pass.toCharArray();
	    
	    char sResArr[] = new char[str.length()];

	    int a;

	    /* Initialise the alphabet strings */
	    for (int i=1; i<= cpass.length; i++)
	    {
	    	ctemp = cpass[i-1];
	        a = ctemp;
	        
	        for(int k=1;k<=a*i;k++)
	        {
	            // Rotate the alphabet string by one character
	            // in a cyclic manner
	            sw1 = LeftShift(sw1);
	            sw2 = RightShift(sw2);
	        }
	    }

	    // Shift every character of the encrypted string according to
	    // the encryption algorithm
	    for (int i=0; i<str.length();i++)
	    {
	    	ctemp = str.charAt(i) ;
	        
	        // The lookup runs in sw2 and the result is taken from sw1, the reverse of Encrypt;
	        // Decrypt has no special case for index 96.
	        a = sw2.indexOf(ctemp);
	       
	        if (a > -1)
	        {
	            sResArr[i] = sw1.charAt(a);
	        }
	        else
	        {
	            sResArr[i] = ctemp;
	        }
	        sw1 = LeftShift(sw1);
	        sw2 = RightShift(sw2);
	    }


	    sResult =  new  String(sResArr); ;

	    return sResult;
	}	
	
	
	/**
	 * Draws 10 values in 0..61 and maps 0-9 to digits, 10-35 to 'A'-'Z' and 36-61 to 'a'-'z'; for
	 * example, 37 becomes 'b'. Each call creates a new unseeded Random.
	 */
	public static String generateRandomID() {
		StringBuffer id = new StringBuffer();
		Random r = new Random();

		for (int x=0; x<10; x++) {
			int index = r.nextInt(62);

			if (index < 10) {
				id.append((char)('0' + index));
			}
			else if (10 <= index && index < 36) {
				index -= 10;
				id.append((char)('A' + index));
			}
			else {
				index -= 36;
				id.append((char)('a' + index));
			}
		}


		return (id.toString());
	}

	
	
}
