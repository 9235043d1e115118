/*
 * Lists the upload lifecycle states, each with a fixed integer code from 0 to 3.
 */
package s3upload;

public enum UploadState 
{
    NOT_STARTED(0), UPLOADING(1), SUCCESS(2), FAILED(3);

    public final int code;

    UploadState(int value) 
    {
        code = value;
    }
}
