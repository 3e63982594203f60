package app.callerid;

/**
 * 
 * This enum is used to describe result statuses
 * 
 */
public enum ResultStatus
{
	/**
	 * Outcome of an operation: either success or error.
	 */
	STATUS_OKAY,
	STATUS_ERROR;
}
