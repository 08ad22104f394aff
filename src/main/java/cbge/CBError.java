/*
 * Appends an error message, and the exception's type, message and stack frames if one is given, to
 * a log file. It then asks the user whether to go on.
 */
package cbge;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CBError {
	public static void error(String error, Exception e) {
		try {
			// The second argument opens the file in append mode, so each call adds to earlier
			// entries.
			BufferedWriter writer= new BufferedWriter(new FileWriter("ErrorLog.txt", true));

			writer.write(error); writer.newLine();
			if ( e!= null) {
				writer.write("\t"+e.getClass().getName() + ": " + e.getMessage() ); writer.newLine();
				for (StackTraceElement line : e.getStackTrace()) {
					int lineNumber = line.getLineNumber();
					// A negative line number gives an empty first column, so the class and method
					// names stay aligned.
					writer.write((lineNumber<0 ? "\t" : lineNumber) + "\t"+line.getClassName()
								 + "." + line.getMethodName());
					writer.newLine();
				}
			}
			writer.close();

		} catch(IOException io) {
			// A failed write is only reported; the confirm dialog below still follows.
			JOptionPane.showMessageDialog(null, "cbge.CBException.error(String, Exception): IO Exception");
		}

		// Choosing No ends the program; Yes continues.
		if(JOptionPane.showConfirmDialog(null, error, "Fortfahren?", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION) {
			System.exit(0);
		}
	}

	public static void error(String error) {
		// The exception is made here, so the logged frames show where this overload was called
		// from.
		CBError.error(error, new Exception());
	}
}
