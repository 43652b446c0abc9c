/*
 * parse accepts a String and returns without reading it or changing any state.
 */
package org.obvelia.vas;

public class ParseAdRespnse {
	public void parse(String data){
	}
}
