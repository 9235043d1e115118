package s3upload;

import android.app.Activity;
import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.Signer;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.logging.Log;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.brireza.helper.MyApplication;

import app.ads.SharedPrefs;

import java.net.URI;

public final class S3UploadClient 
{
    public TransferUtility transferUtility;
    public String accessKey;
    public String secretKey;
    public String endpoint;
    public String bucket;

    /**
     * Credentials and endpoint are read once here; later changes in the application or preferences
     * are not seen by this client.
     */
    public S3UploadClient(Context context, String bucketName) 
    {
        // The context must be the application itself or an Activity; any other context type throws
        // ClassCastException.
        MyApplication application = context instanceof MyApplication
                ? (MyApplication) context
                : (MyApplication) ((Activity) context).getApplication();
        accessKey = application.cachedUserId;
        secretKey = application.cachedToken;
        // Null when the preference was never set.
        endpoint = SharedPrefs.getString(context, "linode_end_point", null);
        bucket = bucketName;

        ClientConfiguration configuration = new ClientConfiguration();
        configuration.b = 0;
        configuration.f = (int) 3600000L;
        configuration.e = (int) 3600000L;

        BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

        AmazonS3Client s3client = new AmazonS3Client(new StaticCredentialsProvider(credentials), configuration);
        Region region = RegionUtils.a("us-east-1");
        // Construction stops here instead of building a client without a region.
        if (region == null)
            throw new IllegalArgumentException("No region provided");
        String serviceName = s3client.i();
        String str;
        if (region.c.containsKey(serviceName))
        {
            str = (String) region.c.get(serviceName);
            // Strip the scheme from the configured endpoint.
            int schemeEnd = str.indexOf("://");
            if (schemeEnd >= 0)
                str = str.substring(schemeEnd + 3);
        }
        else
            str = String.format("%s.%s.%s", s3client.g, region.a, region.b);
        URI uri = s3client.j(str);
        Signer signer = s3client.g(serviceName, region.a, false);

        // The URI and signer are set together under the client's monitor, so other threads holding
        // that lock see them as a pair.
        synchronized (s3client) {
            s3client.a = uri;
            s3client.e = signer;
        }

        s3client.l = region.a;

        s3client.s(endpoint);

        // Reads the TransferUtility logger before the builder is set up.
        Log log = TransferUtility.d;
        TransferUtility.Builder builder = new TransferUtility.Builder();
        // The application context is stored before the check, so the check sees the value actually
        // used.
        Context appContext = builder.b = context.getApplicationContext();
        builder.a = s3client;
        if (appContext == null)
            throw new IllegalArgumentException("Context is required please set using .context(applicationContext)");
        // Default options are created only when none were set on the builder.
        if (builder.c == null)
            builder.c = new TransferUtilityOptions();
        transferUtility = new TransferUtility(builder.a, builder.b, builder.c);
    }
}
