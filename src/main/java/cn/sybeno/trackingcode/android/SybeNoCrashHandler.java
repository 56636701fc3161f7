package cn.sybeno.trackingcode.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler, installed by the constructor. It writes the crash as an
 * "er" message (see RequstUtils) to the panic file, which SybeNoLogic queues on the next start,
 * then hands the exception on to the handler it replaced.
 */
class SybeNoCrashHandler implements Thread.UncaughtExceptionHandler
{
    
    private final String mPanicPath;
    
    private final Thread.UncaughtExceptionHandler mPrevious;
    
    private String mSession;
    
    SybeNoCrashHandler(String panicPath)
    {
        this.mPanicPath = panicPath;
        this.mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    void setSessionId(String session)
    {
        this.mSession = session;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        FileOutputStream fos = null;
        try
        {
            JSONObject msg = new JSONObject();
            msg.put("t", "er");
            msg.put("sid", mSession);
            msg.put("ex", trace.toString());
            fos = new FileOutputStream(mPanicPath);
            fos.write(msg.toString().getBytes());
        }
        catch (JSONException | IOException e)
        {
            e.printStackTrace();
        }
        if (fos != null)
        {
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (mPrevious != null)
        {
            mPrevious.uncaughtException(thread, ex);
        }
    }
    
    void deleteFile()
    {
        new File(mPanicPath).delete();
    }
    
}
