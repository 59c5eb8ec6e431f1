/*
 * Wraps a status code; the constructor keeps only the code.
 */
package app.report;

public class StatusInfo {

    public int code;

    public StatusInfo(int code, String message) {
        this.code = code;
    }
}
