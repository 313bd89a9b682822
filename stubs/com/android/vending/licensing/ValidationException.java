// Stand-in for the licence library's exception (stubs/, not the real library): data that the
// obfuscator did not write.
package com.android.vending.licensing;

public class ValidationException extends Exception
{
	public ValidationException(String message)
	{
		super(message);
	}
}
