package response;

/**
 * What a ResponseParser makes of one reply: the parsed data, or the error text when parsing
 * failed, plus the reply's Status, Message and ResponseCode. Parsers may return subclasses.
 */
public class ApiResponse implements java.io.Serializable {

    private Object data;
    private String error;
    private String status;
    private String message;
    private String responseCode;

    public ApiResponse() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * True unless the parser reported an error.
     */
    public boolean isSuccess() {
        return error == null;
    }

    /**
     * The reply's Status as a number (2 info, 3 error ...), 0 when there is none.
     */
    public int getErrorType() {
        try {
            return Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
