package com.appdynamics.android;

/**
 * Thrown to halt BCI.
 */
@SuppressWarnings("serial")
public class StopInstrumentationException extends RuntimeException
{

    /**
     * Unchecked, so it propagates through callers that declare no checked exceptions.
     */
    public StopInstrumentationException(final String message)
    {
        super(message);
    }

    public StopInstrumentationException(final String message, final Throwable throwable)
    {
        super(message, throwable);
    }
}
