package config;

/**
 * 
 * Its methods can be used to perform simple general-purpose operations needed by other parts of the application.
 *
 */
public class Utility {

	/**
	 * Format the message to be displayed.
	 * @param line the line to be formatted
	 * @return the formatted line
	 */
	public static String convertToMessage(String line) {

	      // The first space after more than 80 characters since the last break becomes a newline.
	      // Without a space there is no break, and existing newlines do not reset the count.
	      int maxByLine=80;
	      char [] chars = line.toCharArray();      
	      int count=0;

	      for (int i = 0; i < chars.length; i++) {
	    	  	count++;
	    	  	if (count>maxByLine && chars[i]==' ') {
		            chars[i]='\n';
			        count=0;
	    	  	}
	    	  		
	      }
        return new String(chars);
    }

}
