/*
 * Gathers facts about the running device into one string table on a background thread, shows
 * progress in a list screen, then uploads the table as a form-encoded POST and shows the server's
 * reply. The thread starts in the constructor; run() creates the table, fetches the class and
 * property name lists through loadRemoteLists(), and then calls each check method, which adds keys
 * under its own prefix. checkSystemProperties() and checkClasses() read the two name lists, so
 * loadRemoteLists() must run before them. A "done" record in the record store "cali" marks a
 * finished upload: later normal runs only list local properties, while registration mode always
 * posts, to a second URL, with fewer checks.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

// This class/thread is used to gather data about the device.
// Later it uploads the data to the server.

final class CalibrationThread extends Thread {

	/**
	 * Every value stored here is a String, because run() and checkPlayers() cast values back to
	 * String. run() creates the table anew, so all check methods must be called after that.
	 * Hashtable rejects null keys and values, which is why results are built with value + "" where
	 * a call may return null.
	 */
	private Hashtable results=null;
	private CalibratorNew midlet=null;
	private List statusList=null;
	/**
	 * Filled by loadRemoteLists() from the server lines before the "." separator, or from the
	 * built-in list; checkClasses() tries to load each entry.
	 */
	private Vector classNames=new Vector();
	/**
	 * Filled by loadRemoteLists() from the server lines after the "." separator, or from the
	 * built-in list; checkSystemProperties() looks each entry up with System.getProperty.
	 */
	private Vector propertyNames=new Vector();

	// register = are we running in registration mode
	private boolean registerMode=false;

    // Status title, defaulted in run()
	private String title=null;

    // Status message, defaulted in run()
	private String message=null;
  
	/**
	 * Both fields are assigned before start(), so the new thread sees them when run() begins; all
	 * collecting and networking happen off the caller's thread.
	 */
	public CalibrationThread( CalibratorNew midlet, boolean register ) {
		this.midlet = midlet;
		this.registerMode = register;
		start();
	}
	
	/**
	 * Runs the whole collection, upload and result display on this thread; the last screen shown
	 * carries the MIDlet's exit or back command, with the MIDlet as listener.
	 */
	public final void run() {

		// IMPLICIT list used only as a progress log: one line is appended after each check
		// finishes, so the last line shows how far the run got.
		statusList=new List("CalibratorNew",List.IMPLICIT);
                
                Display.getDisplay(midlet).setCurrent(statusList);

		if(title==null) title="Checking Version";
		if(message==null) message="Please Wait...";

                // A fresh table on each run, so keys from an earlier run never leak into this
                // upload.
                results=new Hashtable();

		// Tags the upload with the MIDlet-Name attribute; if that attribute were missing,
		// getAppProperty would return null and Hashtable.put would throw NullPointerException,
		// ending run() before any check.
		results.put("_from", midlet.getAppProperty("MIDlet-Name"));

        // Normal mode runs every check and logs each one. loadRemoteLists() comes first because
        // the system property and class checks iterate the lists it fills.
        if(!registerMode) {

            statusList.append("Checking Version...",null);
            
            loadRemoteLists();
            statusList.append("Initialised",null);

            checkInputLimits();
            statusList.append("Input Limits",null);

            checkMemory();
            statusList.append("Memory",null);

            checkBluetooth();
            statusList.append("Bluetooth",null);

            checkSystemProperties();
            statusList.append("System",null);

            checkPlayers();
            statusList.append("Media",null);

            checkGui();
            statusList.append("GUI",null);

            checkClasses();
            statusList.append("API",null);

            checkJava3d();
            statusList.append("3D",null);

            checkProtocols();
            statusList.append("Protocols",null);

            // Blocks this thread for about three seconds while the CPU meter thread runs.
            measureCpu();
            statusList.append("CPU",null);

            // Probe localhost, then open a server socket to read the local address.
            try {

                // Performs a local HTTP request whose failures are caught inside probeLocalHost(),
                // so this try only catches problems from the server socket steps below.
                probeLocalHost();

                // Opening a server socket on port 30000 is how the local address is obtained; if
                // opening fails, no _network_getLocalAddress key is stored and the run continues.
                ServerSocketConnection ssc = (ServerSocketConnection) Connector.open("socket://:30000");

               // The "" + prefix turns the address into a String, and a null address into "null",
               // so the Hashtable never receives null.
               results.put("_network_getLocalAddress", "" + ssc.getLocalAddress());

                ssc.close();
            } catch(Throwable t) {
                t.printStackTrace();
            }

            statusList.append("Network",null);
            
            // Sensor data is collected only in normal mode.
            checkSensors();
            statusList.append("Sensors",null);
            
        } else {

            // Registration mode runs the same checks in the same order but leaves out
            // checkProtocols(), the network probe and checkSensors(), and appends no progress
            // lines.
            loadRemoteLists();
            checkInputLimits();
            checkMemory();
            checkBluetooth();
            checkSystemProperties();
            checkPlayers();
            checkGui();
            checkClasses();
            checkJava3d();
            measureCpu();
        }

		// Submit the data when no calibration record exists yet,
		// or always when running in registration mode.
		if( (readCalibrationRecord() == null) || registerMode ) {
			// Reached when readCalibrationRecord() returns null (no "cali" store, or one without
			// records) or in registration mode. Any failure from opening the connection to reading
			// the reply jumps to the catch below, so no record is saved and the next run tries to
			// upload again.
			try {

                HttpConnection hc;

                //URL to Generic CalibratorNew = 20005
                String url = "http://calibration.example:20005/servlet/CalibratorNewServ?cali=1";

                //URL to MiniMuto = 20009
				if (registerMode) url = "http://calibration.example:20009/servlet/MiniMutoServ?type=register&cali=1";

                // Normal uploads go to the port 20005 servlet; registration swaps in the port
                // 20009 URL chosen just above.
                hc = (HttpConnection) Connector.open(url,Connector.READ_WRITE);

                // The body starts with a fixed "s=n" pair. Each result is then appended as
                // "&key=value" in the Hashtable's enumeration order, which is not defined.
                String urlParameters = "s=n";

                Enumeration keys=results.keys();

                while(keys.hasMoreElements()) {
                    String key    = (String)keys.nextElement();
                    String value = (String)results.get(key);
                    // Both sides are encoded. For example, a key of "_system_memory_free" with
                    // value "1024" adds "&_system_memory_free=1024" unchanged, while a value "a
                    // b/c" becomes "a+b%2fc".
                    urlParameters +="&"+ urlEncode(key) + "=" + urlEncode(value);
                }
                
               hc.setRequestMethod(HttpConnection.POST);
               hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
               // The length is counted in chars. urlEncode emits only ASCII letters, digits,
               // "-_.*+" and %xx escapes, so each char becomes one byte under an ASCII-compatible
               // default encoding, and the count matches the bytes written below.
               hc.setRequestProperty("Content-Length", urlParameters.length() + "");

               // The body is written first. Opening the input stream afterwards makes the
               // connection send the request and wait for the response.
               OutputStream os = hc.openOutputStream();
               os.write(urlParameters.getBytes());
                
                
                InputStream is = hc.openInputStream();
                int ch;
                StringBuffer sb = new StringBuffer();

                // Wait for the response. Currently the request is POST.
                // The user result is received in this response.
                while ( (ch = is.read()) != -1) {
                    sb.append((char)ch);
                }

                // Close the connection.
                hc.close();

                // The result has been placed in the stringbuffer.
                String result = sb.toString();

				// In registration mode a reply beginning with "!" leaves no record, so
				// registration will be tried again next time. In normal mode any completed
				// exchange saves the record, whatever the reply says.
				if (registerMode) {
					// Sign up uses a different return value.
					if(!result.startsWith("!")) saveCalibrationRecord();
				} else {
					// Save the record and show the result.
					saveCalibrationRecord();

                    // Shows the raw server reply, followed by the fixed set of system properties,
                    // with the MIDlet's exit command.
                    Form f=new Form("Result");
                    f.append(result);
                    appendSystemProperties(f);
                    f.addCommand(midlet.exitCommand);
                    f.setCommandListener(midlet);
                    Display.getDisplay(midlet).setCurrent(f);
				}

			} catch ( Throwable t) {

                // If error, let the user know.
                Form f=new Form("Error Posting");
                // The exception text is the only detail shown; the back command hands control to
                // the MIDlet's listener.
                f.append(t.toString());
                f.addCommand(midlet.backCommand);
                f.setCommandListener(midlet);
				Display.getDisplay(midlet).setCurrent(f);
			}
		}  else {
                    // Display all system properties
                    Form f=new Form("Result");
                    // A record already exists outside registration mode: nothing is uploaded, and
                    // only the local property list is shown.
                    appendSystemProperties(f);
                    f.addCommand(midlet.exitCommand);
                    f.setCommandListener(midlet);
                    Display.getDisplay(midlet).setCurrent(f);
                }
	
	}

    private static int probeLocalHost() {
        
        HttpConnection hc = null;
         int code = -1;
         InputStream in = null;

        try {
            hc=(HttpConnection) Connector.open("http://127.0.0.1",Connector.READ_WRITE);

            // getResponseCode() is what actually sends the request, so a missing local server
            // fails here and is caught below.
            code = hc.getResponseCode();

            // Read the returned data, if any exist.
             in = hc.openInputStream();
             int ch;
             StringBuffer sb = new StringBuffer();

            while ((ch = in.read()) !=-1) {
                sb.append((char)ch);
            }

        } catch(Throwable t) {
            t.printStackTrace();
        }

        // Try to close the reader & connection.
        try { in.close();        } catch(Throwable t) { }
        // Either reference can still be null if opening failed; the NullPointerException that
        // close() then raises is swallowed by its own catch, so both close attempts always run.
        try { hc.close();      } catch(Throwable t) { }

        return code;
    }

	

    /**
     * Adds one StringItem per property name, using its value or null when the platform doesn't
     * define it; each append has its own try, so one failure doesn't skip the rest.
     */
    private static void appendSystemProperties(Form f) {
        StringBuffer sb=new StringBuffer();

        String[] props = new String[]{
            "microedition.amms.version",
            "microedition.chapi.version",
            "microedition.commports",
            "microedition.configuration",
            "microedition.contactless.version",
            "microedition.encoding",
            "microedition.global.version",
            "microedition.hostname",
            "microedition.io.file.FileConnection.version",
            "microedition.jtwi.version",
            "microedition.locale",
            "microedition.location.version",
            "microedition.m2g.svg.baseProfile",
            "microedition.m2g.svg.version",
            "microedition.m2g.version",
            "microedition.m3g.version",
            "microedition.media.version",
            "microedition.payment.version",
            "microedition.pim.version",
            "microedition.platform",
            "microedition.profiles",
            "microedition.satsa.apdu.version",
            "microedition.satsa.crypto.version",
            "microedition.satsa.pki.version",
            "microedition.sensor.version",
            "microedition.sip.version",
            "microedition.smartcardslots",
            "microedition.timezone"
        };

        for(int a=0; a<props.length; a++) {
          try {
            // StringItem accepts null text, so undefined properties appear as a label with no
            // value.
            f.append(new StringItem(props[a], System.getProperty(props[a])));
          } catch(Exception e) {
          }
        }
    }

    /**
     * Starts a CpuMeter thread, lets it run while this thread sleeps for 3000 ms, then clears its
     * running flag and stores its cpuUsage field as text. The value is read right after the flag
     * is cleared, without waiting for the meter thread to end.
     */
    private void measureCpu() {

        CpuMeter cpumeter=new CpuMeter();
        cpumeter.start();
        // meanwhile sleep for 3 seconds to let the meter do its measurements
        try { sleep(3000); } catch(Throwable t) { }
        // and stop meter thread
        cpumeter.running=false;

        results.put("_cpu_cpu3sec",cpumeter.cpuUsage+"");
    }

    private void checkProtocols() {

        String[] protocols = new String[]{
            "file", "http", "https",
            "datagram", "socket", "rtp",
            "rtsp", "comm", "btspp",
            "sms", "mms", "ssl","btl2cap",
            "tcpobex"
            ,"btgoep", "irdaobex","cbs",
            "capture", "phone", "location",
            "ftp", "udp", "screen"
        };

        // Stores "1" when open() succeeds and the exception text otherwise, for example the text
        // of a ConnectionNotFoundException for an unknown scheme. Only Exception subclasses are
        // caught here; an Error would propagate out of run().
        for(int a=0; a<protocols.length; a++) {
            String s = protocols[a] + "://127.0.0.1";
            try {
                // The connection is opened in the default read-write mode and closed at once;
                // nothing is read or written.
                Connection connection=Connector.open(s);
                results.put("_protocols_"+protocols[a], "1");
                connection.close();
            } catch(Exception e) {
                results.put("_protocols_"+protocols[a], e.toString());
            }
        }
    }
	
	// Save a record to the cali
	// Return true if it was saved successfully, false otherwise.
	private static boolean saveCalibrationRecord() {
		// Opens the "cali" store, creating it if needed, and appends a "done" record; each call
		// adds another record rather than replacing one. Returns true on success and false on any
		// failure.
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("cali",true);
			String record = "done";
			byte[] b = record.getBytes();
			rs.addRecord(b,0, b.length);
			rs.closeRecordStore();
			rs = null;
			return true;
		} catch(Throwable t) {
			try {
				// rs is still null when opening failed; the NullPointerException from close is
				// swallowed, and false is returned either way.
				rs.closeRecordStore();
			} catch(Throwable t3) { }
			return false;
		}
	}
	
	/**
	 * Returns the text of one record from the "cali" store, or null. Opening with
	 * createIfNecessary=false throws when the store is absent, and nextRecord() throws on an empty
	 * store; both are caught. With no filter or comparator the enumeration order is not defined,
	 * but any record found makes the result non-null.
	 */
	private static String readCalibrationRecord() {
		RecordStore rs = null;
		String result = null;
		try {            
			rs = RecordStore.openRecordStore("cali",false);
			RecordEnumeration re = rs.enumerateRecords(null,null,false);
			result = new String(re.nextRecord());
		} catch(Throwable t) {
		}
		// Runs whether or not the read succeeded; a null rs just raises a swallowed exception.
		try { rs.closeRecordStore(); } catch(Throwable t) {}
		return result;
	}

        /**
         * Reports "true" only when the 3D graphics class can be loaded; catching Throwable also
         * covers the NoClassDefFoundError some platforms raise instead of ClassNotFoundException.
         */
        private void checkJava3d() {

            try {
                Class.forName("javax.microedition.m3g.Graphics3D");

                results.put("_java3d_j3d", "true");
            } catch(Throwable t) {
                t.printStackTrace();

                results.put("_java3d_j3d", "false");
            }
        }
	// 
	// Tries to give TextBox and TextField unreasonable input data
	// and records the limits that are actually granted.
	// 
	private void checkInputLimits() {

            // Asks for 51200 characters of capacity; the implementation may grant less, and
            // getMaxSize() reports what it actually granted.
            String textSize;
            String fieldSize;

            // Find out the input limit of TextBox and TextField
            TextBox tb = new TextBox("",null,51200,TextField.ANY);
            int max = tb.getMaxSize();
            // A granted size equal to the request is reported as "No Limit"; a smaller one is
            // stored as its number, so granting 5000 stores "5000".
            if((51200-max)!=0) textSize = max+"";
            else textSize = "No Limit";

            TextField tf = new TextField("",null,51200,TextField.ANY);
            int fieldMax = tf.getMaxSize();
            if((51200-fieldMax)!=0) fieldSize = fieldMax+"";
            else fieldSize = "No Limit";

                results.put("_input_limits_full_screen_input__textbox_", textSize);
                results.put("_input_limits_field_input__textfield_", fieldSize);

            // Opens, or creates, a scratch store only to ask how many bytes it can still take. If
            // opening fails, rs stays null and the close below fails silently.
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore("sizetest", true);
                results.put("_input_limits_rms_capacity__bytes_", rs.getSizeAvailable() + "" );
            } catch(Throwable t) {

            } try{
                rs.closeRecordStore();
            } catch(Throwable t) {
            }
	}

	/**
	 * A snapshot taken after the earlier checks, so it includes whatever those checks allocated.
	 */
	private void checkMemory() {

            // Save the memory usage.
            results.put("_system_memory_total", Runtime.getRuntime().totalMemory()+"");
            results.put("_system_memory_free", Runtime.getRuntime().freeMemory()+"");

	}

	/**
	 * Bluetooth API presence is judged only by whether its device class loads; the device is never
	 * queried.
	 */
	private void checkBluetooth() {
            try {
                Class.forName("javax.bluetooth.LocalDevice");
                results.put("_javabluetooth_javabluetooth", "true");
            } catch(Throwable t) {
                results.put("_javabluetooth_javabluetooth", "false");
            }
	}


    /**
     * Prefixes zeros until s reaches len characters: padLeft("7", 4) gives "0007", and a string
     * already at least len long is returned unchanged. The loop bound stays fixed because s never
     * changes inside it.
     */
    private static String padLeft(String s, int len) {
        String zero="";

        if(len>s.length()) {
            for(int a=0; a<len-s.length(); a++) {
                zero+="0";
            }
        }

        return zero + s;
    }

    /**
     * Lists every sensor (both null arguments match all) and stores its descriptive fields under a
     * per-sensor prefix. One try surrounds the whole walk, so a failure on any sensor stops the
     * rest but keeps the keys already stored.
     */
    private void checkSensors() {
        try {
            SensorInfo[] sensorInfos = SensorManager.findSensors(null,null);

            // Set the availability flag at least if it has been found.
            if(sensorInfos.length > 0) {
                results.put("_sensors_available", "true");
            }

            // Enter all information about individual sensors.
            for(int a=0; a<sensorInfos.length; a++) {
                SensorInfo info=sensorInfos[a];

                String sensor = info.getQuantity();

                // When a sensor has no quantity, the prefix comes from its URL: the text after the
                // first ':' up to any ';'. A URL "sensor:abc;x=1" gives "abc".
                if(sensor == null) {
                    // Without a quantity, use the URL part after ':' without any parameters
                    sensor=info.getUrl().substring(info.getUrl().indexOf(":")+1, info.getUrl().length());

                    if(sensor.indexOf(";")!=-1) sensor=sensor.substring(0, sensor.indexOf(";"));
                }

                // Two sensors with the same prefix write the same keys, so the later one's values
                // replace the earlier one's.
                String prefix = sensor;


                results.put("_sensors_"+prefix+"_...getDescription", info.getDescription()+"");
                results.put("_sensors_"+prefix+"_..isAvailable", info.isAvailable()+"");
                results.put("_sensors_"+prefix+"_..isAvailabilityPushSupported", info.isAvailabilityPushSupported()+"");
                results.put("_sensors_"+prefix+"_..isConditionPushSupported", info.isConditionPushSupported()+"");
                results.put("_sensors_"+prefix+"_..getConnectionType", info.getConnectionType()+"");
                results.put("_sensors_"+prefix+"_..getContextType", info.getContextType()+"");
                results.put("_sensors_"+prefix+"_..getMaxBufferSize", info.getMaxBufferSize()+"");
                results.put("_sensors_"+prefix+"_..getModel", info.getModel()+"");
                results.put("_sensors_"+prefix+"_..getQuantity", info.getQuantity()+"");
                results.put("_sensors_"+prefix+"_..getUrl", info.getUrl()+"");

                String[] propertyNames = info.getPropertyNames();

                // One key per sensor property; value + "" turns a missing value into "null"
                // instead of null.
                for(int b=0; b<propertyNames.length; b++) {
                    results.put("_sensors_"+prefix+"_.property_"+propertyNames[b],info.getProperty(propertyNames[b])+"");
                }

                ChannelInfo[] channelInfos = info.getChannelInfos();

                // Channels are keyed by name under the sensor prefix, so channels sharing a name
                // overwrite each other in the same way.
                for(int b=0; b<channelInfos.length; b++) {
                    ChannelInfo channelInfo = channelInfos[b];

                    String name = channelInfo.getName();

                    results.put("_sensors_"+prefix+"_ChannelInfo_"+name+"_..getDataType", channelInfo.getDataType()+"");
                    results.put("_sensors_"+prefix+"_ChannelInfo_"+name+"_..getScale", channelInfo.getScale()+"");
                    // toString() is called directly on the unit; a null unit would throw and end
                    // the whole sensor walk through the outer catch.
                    results.put("_sensors_"+prefix+"_ChannelInfo_"+name+"_..getUnit", channelInfo.getUnit().toString()+"");
                    results.put("_sensors_"+prefix+"_ChannelInfo_"+name+"_..getAccuracy", channelInfo.getAccuracy()+"");

                    MeasurementRange[] measurementRanges=channelInfo.getMeasurementRanges();

                    for(int c=0; c<measurementRanges.length; c++) {
                        MeasurementRange mr = measurementRanges[c];

                        // Range indexes are zero-padded to four digits, 0 to "0000" and 12 to
                        // "0012", giving every range key the same width.
                        String num = padLeft(c+"", 4);

                        results.put("_sensors_"+prefix+"_ChannelInfo_"+name+"_MeasurementRange_"+num+"_getSmallestValue", mr.getSmallestValue()+"");
                        results.put("_sensors_"+prefix+"_ChannelInfo_"+name+"_MeasurementRange_"+num+"_getLargestValue", mr.getLargestValue()+"");
                        results.put("_sensors_"+prefix+"_ChannelInfo_"+name+"_MeasurementRange_"+num+"_getResolution", mr.getResolution()+"");

                    }

                }
            }
        }catch(Throwable t) {
            // Also reached when the sensor API classes are missing, because findSensors then fails
            // to link.
            t.printStackTrace();

            try {
                results.put("_sensor_available", "false");
            } catch(Throwable ignored) { }

        }
    }

    /**
     * Fetches the class and property name lists from the server, keyed by the MIDlet name, and
     * falls back to built-in lists when fewer than 10 class names arrived. It also records which
     * source was used in _cali_version.
     */
    private void loadRemoteLists() {

        HttpConnection hc=null;
        int code=0;

        InputStream in = null;

        boolean readingPropertyNames=false;

        String result="";

        try {
            //URL to CalibratorNewServ = 20005
            String url = "http://calibration.example:20005/apps/CalibratorNewServ?getClasses=";

            url += urlEncode(midlet.getAppProperty("MIDlet-Name"));

            hc=(HttpConnection) Connector.open(url,Connector.READ_WRITE);

            // getResponseCode() sends the request; any status other than 200 leaves both lists
            // empty, which brings in the fallback below.
            code = hc.getResponseCode();

            if(code==HttpConnection.HTTP_OK) {

                // Read the returned data, if any exist.
                in = hc.openInputStream();
                int ch;
                StringBuffer sb = new StringBuffer();

                // One entry per line; a line "." separates class names from property names.
                while ((ch = in.read()) != -1) {

                    // Bytes are read one at a time as chars, so names are expected to be
                    // single-byte text.
                    char c = (char) ch;

                    // Each newline ends a line: '\r' is turned into a space and the line trimmed,
                    // so "\r\n" endings work. Text after the last newline is never taken into
                    // either list.
                    if(c=='\n') {
                        result=sb.toString();
                        result = result.replace('\r', ' ');

                        sb = new StringBuffer();

                        String trimmed=result.trim();

                        
                        // A line holding only "." switches all later lines to property names. For
                        // example, "a.B\n.\nx.y\n" gives classNames [a.B] and propertyNames [x.y];
                        // a blank line adds an empty entry to whichever list is active.
                        if(trimmed.equals(".")) 
                            readingPropertyNames=true;
                        else if(!readingPropertyNames)
                            classNames.addElement(trimmed);
                        else {
                            propertyNames.addElement(trimmed);
                        }

                    } else {
                        sb.append(c);
                    }
                }
            } 

        } catch(Throwable t) {
            // Marker line written to the console before the stack trace, so a failed fetch shows
            // up in the device log.
            System.out.println("0000");
            t.printStackTrace();
        }


        // Try to close the reader & connection.
        try { in.close();        } catch(Throwable t) { }
        // in and hc may still be null if the fetch failed early; the exceptions this causes are
        // swallowed here.
        try { hc.close();      } catch(Throwable t) { }

        // Logs how many class and property names the server supplied.
        System.out.println(classNames.size()+" "+propertyNames.size());

        // The fallback appends to whatever the server sent without clearing it. So a reply with 9
        // class names keeps those 9, adds the built-in ones, and also appends the built-in
        // properties to any server properties.
        if( classNames.size() < 10 ) {
            // Server list unavailable: fall back to the built-in lists

            // Vendor class names
            classNames.addElement("com.infusio.ege.toolkit.TLV");
            classNames.addElement("com.mascotcapsule.micro3d.v3.ActionTable");
            classNames.addElement("com.mot.cldc.io.j2me.comm.Protocol");
            classNames.addElement("com.mot.tcc.media.BackLight");
            classNames.addElement("com.motorola.funlight.FunLight");
            classNames.addElement("com.motorola.game.BackgroundMusic");
            classNames.addElement("com.motorola.graphics.j3d.ActionTable");
            classNames.addElement("com.motorola.location.AggregatePosition");
            classNames.addElement("com.motorola.lwt.Button");
            classNames.addElement("com.motorola.multimedia.Lighting");
            classNames.addElement("com.nokia.mid.messaging.BinaryMessage");
            classNames.addElement("com.nokia.mid.sound.Sound");
            classNames.addElement("com.nokia.mid.ui.DeviceControl");
            classNames.addElement("com.nokia.sm.net.ItemList");
            classNames.addElement("com.nokia.sm.ui.View");
            classNames.addElement("com.nokia.sm.util.StringTokenizer");
            classNames.addElement("com.samsung.util.Vibration");
            classNames.addElement("com.siemens.mp.MIDlet");
            classNames.addElement("com.siemens.mp.color_game.GameCanvas");
            classNames.addElement("com.siemens.mp.game.ExtendedImage");
            classNames.addElement("com.siemens.mp.gsm.Call");
            classNames.addElement("com.siemens.mp.io.Connection");
            classNames.addElement("com.siemens.mp.lcdui.Image");
            classNames.addElement("com.siemens.mp.m55.Ledcontrol");
            classNames.addElement("com.siemens.mp.media.Control");
            classNames.addElement("com.siemens.mp.media.control.ToneControl");
            classNames.addElement("com.siemens.mp.ui.Image");
            classNames.addElement("com.sprintpcs.lcdui.ExternalCanvas");
            classNames.addElement("com.sprintpcs.media.Clip");
            classNames.addElement("com.sprintpcs.media.Player.PlayerListenerHandler");
            classNames.addElement("com.sprintpcs.util.Location");

            classNames.addElement("info.dmtree.spi.DataPlugin");
            classNames.addElement("info.dmtree.notification.AlertItem");
            classNames.addElement("info.dmtree.notification.spi.RemoteAlertSender");
            classNames.addElement("info.dmtree.registry.DmtServiceFactory");
            classNames.addElement("info.dmtree.security.AlertPermission");

            classNames.addElement("java.applet.Applet");
            classNames.addElement("java.awt.ActiveEvent");
             classNames.addElement("java.awt.BufferCapabilities.FlipContents");
            classNames.addElement("java.awt.RenderingHints.Key");
            classNames.addElement("java.awt.color.ColorSpace");
            classNames.addElement("java.awt.datatransfer.Clipboard");
            classNames.addElement("java.awt.event.ActionEvent");
            classNames.addElement("java.awt.font.FontRenderContext");
            classNames.addElement("java.awt.font.TextLayout.CaretPolicy");
            classNames.addElement("java.awt.geom.AffineTransform");
            classNames.addElement("java.awt.geom.Arc2D.Float");
            classNames.addElement("java.awt.geom.CubicCurve2D.Float");
            classNames.addElement("java.awt.geom.Ellipse2D.Float");
            classNames.addElement("java.awt.geom.Line2D.Float");
            classNames.addElement("java.awt.geom.Point2D.Float");
            classNames.addElement("java.awt.geom.QuadCurve2D.Float");
            classNames.addElement("java.awt.geom.Rectangle2D.Float");
            classNames.addElement("java.awt.geom.RoundRectangle2D.Float");
            classNames.addElement("java.awt.im.InputContext");
            classNames.addElement("java.awt.image.AreaAveragingScaleFilter");
            classNames.addElement("java.beans.PropertyChangeEvent");
            classNames.addElement("java.io.InputStream");
            classNames.addElement("java.io.ObjectInputStream.GetField");
            classNames.addElement("java.io.ObjectOutputStream.PutField");
            classNames.addElement("java.lang.Character.Subset");
            classNames.addElement("java.lang.IllegalStateException");
            classNames.addElement("java.lang.ref.PhantomReference");
            classNames.addElement("java.lang.reflect.AccessibleObject");
            classNames.addElement("java.math.BigInteger");
            classNames.addElement("java.net.Authenticator");
            classNames.addElement("java.nio.Buffer");
            classNames.addElement("java.rmi.AccessException");
            classNames.addElement("java.rmi.activation.ActivateFailedException");
            classNames.addElement("java.rmi.dgc.DGC");
            classNames.addElement("java.rmi.registry.Registry");
            classNames.addElement("java.rmi.server.ExportException");
            classNames.addElement("java.security.AccessControlContext");
            classNames.addElement("java.security.acl.Acl");
            classNames.addElement("java.security.cert.CertPath.CertPathRep");
            classNames.addElement("java.security.cert.Certificate");
            classNames.addElement("java.security.cert.Certificate.CertificateRep");
            classNames.addElement("java.security.interfaces.DSAKey");
            classNames.addElement("java.security.spec.AlgorithmParameterSpec");
            classNames.addElement("java.sql.BatchUpdateException");
            classNames.addElement("java.text.Annotation");
            classNames.addElement("java.text.AttributedCharacterIterator.Attribute");
            classNames.addElement("java.text.DateFormat.Field");
            classNames.addElement("java.text.Format.Field");
            classNames.addElement("java.text.MessageFormat.Field");
            classNames.addElement("java.text.NumberFormat.Field");
            classNames.addElement("java.util.Timer");
            classNames.addElement("java.util.Map.Entry");
            classNames.addElement("java.util.jar.Attributes");
            classNames.addElement("java.util.jar.Attributes.Name");
            classNames.addElement("java.util.zip.Adler32");
            classNames.addElement("java.util.zip.CRC32");

            // JavaCard
            classNames.addElement("javacard.framework.CardRuntimeException");
            classNames.addElement("javacard.framework.service.ServiceException");
            classNames.addElement("javacard.security.CryptoException");

            classNames.addElement("javax.bluetooth.BluetoothConnectionException");
            classNames.addElement("javax.crypto.BadPaddingException");
            classNames.addElement("javax.crypto.interfaces.DHKey");
            classNames.addElement("javax.crypto.spec.DESKeySpec");
            classNames.addElement("javax.fluid.ContentViewer");
            classNames.addElement("javax.fluid.textinput.TextInput");
            classNames.addElement("javax.imageio.IIOException");
            classNames.addElement("javax.imageio.event.IIOReadProgressListener");
            classNames.addElement("javax.imageio.stream.FileCacheImageInputStream");
            classNames.addElement("javax.imps.Extensible");
            classNames.addElement("javax.media.Control");
            classNames.addElement("javax.media.protocol.ContentDescriptor");

            // MIDlet - AdHoc
            classNames.addElement("javax.microedition.adhoc.ProtocolContext");
            classNames.addElement("javax.microedition.adhoc.service.Service");
            classNames.addElement("javax.microedition.adhoc.service.consumer.ConsumerService");
            classNames.addElement("javax.microedition.adhoc.service.provider.ProviderService");
            classNames.addElement("javax.microedition.adhoc.event.EventSource");
            classNames.addElement("javax.microedition.adhoc.event.consumer.EventListener");
            classNames.addElement("javax.microedition.adhoc.event.provider.EventSubcribeListener");
            
            // MIDlet - AMMS
            classNames.addElement("javax.microedition.amms.EffectModule");
            classNames.addElement("javax.microedition.amms.control.AudioFormatControl");
            classNames.addElement("javax.microedition.amms.control.audio3d.CommitControl");
            classNames.addElement("javax.microedition.amms.control.audioeffect.AudioVirtualizerControl");
            classNames.addElement("javax.microedition.amms.control.camera.CameraControl");
            classNames.addElement("javax.microedition.amms.control.imageeffect.ImageEffectControl");
            classNames.addElement("javax.microedition.amms.control.tuner.RDSControl");
            classNames.addElement("javax.microedition.automotive.Airbag");
            classNames.addElement("javax.microedition.apdu.APDUConnection");

            // MIDlet - Broadcast
            classNames.addElement("javax.microedition.broadcast.BroadcastFile");
            classNames.addElement("javax.microedition.broadcast.media.TimeShiftControl");
            classNames.addElement("javax.microedition.broadcast.metadata.Attribute");

            // MIDlet - Contactless
            classNames.addElement("javax.microedition.contactless.ContactlessConnection");
            classNames.addElement("javax.microedition.contactless.nfc.NFCConnection");
            classNames.addElement("javax.microedition.contactless.ntip.NTIPContainer");
            classNames.addElement("javax.microedition.contactless.rfid.PlainTagConnection");
            classNames.addElement("javax.microedition.contactless.visual.Symbologies");

            // MIDlet - Content Handler
            classNames.addElement("javax.microedition.content.ActionNameMap");
            classNames.addElement("javax.microedition.connectionpreferences.ConfigurablePreferences");

            // MIDlet - Mobile Data
            classNames.addElement("javax.microedition.mobiledata.ConnConfig");
            
            classNames.addElement("javax.microedition.custom.AppearanceBase");
            classNames.addElement("javax.microedition.drm.DRMManager");

            // MIDlet - Events
            classNames.addElement("javax.microedition.event.EventData");
            classNames.addElement("javax.microedition.events.ExporterManagerI");
            classNames.addElement("javax.microedition.events.callback.ConnectionControllerFactoryI");
            classNames.addElement("javax.microedition.events.callback.msg.ConnectInfoI");
            classNames.addElement("javax.microedition.events.configuration.CollectorConfigI");
            classNames.addElement("javax.microedition.events.connection.ConnectionException");
            classNames.addElement("javax.microedition.events.protocol.DataException");
            classNames.addElement("javax.microedition.global.Formatter");
            classNames.addElement("javax.microedition.ims.IMSDocumentNotExistingException");
            classNames.addElement("javax.microedition.ims.core.ImsCapabilities");
            classNames.addElement("javax.microedition.ims.core.media.ImsBasicReliableMedia");
            classNames.addElement("javax.microedition.ims.service.poc.PoCActivityListener");
            classNames.addElement("javax.microedition.ims.service.presence.DeviceInformation");
            classNames.addElement("javax.microedition.ims.service.util.Attribute");
            classNames.addElement("javax.microedition.ims.service.xdm.Folder");
            classNames.addElement("javax.microedition.io.CommConnection");
            classNames.addElement("javax.microedition.io.file.ConnectionClosedException");
            classNames.addElement("javax.microedition.jcrmi.JavaCardRMIConnection");
            classNames.addElement("javax.microedition.jwsf.AssociationFailedException");
            classNames.addElement("javax.microedition.khronos.egl.EGL");
            classNames.addElement("javax.microedition.khronos.opengles.GL");
            classNames.addElement("javax.microedition.lcdui.Alert");
            classNames.addElement("javax.microedition.lcdui.game.GameCanvas");
            classNames.addElement("javax.microedition.location.addElementressInfo");
            classNames.addElement("javax.microedition.location.services.GeocodingServiceProvider");

            classNames.addElement("javax.microedition.m2g.ExternalResourceHandler");
            classNames.addElement("javax.microedition.m3g.AnimationController");
            classNames.addElement("javax.microedition.m3g.shader.FragmentShader");

            // MIDlet - API
            classNames.addElement("javax.microedition.media.Control");
            classNames.addElement("javax.microedition.media.control.ToneControl");
            classNames.addElement("javax.microedition.media.protocol.ContentDescriptor");
            
            // MIDlet - MessageBox
            classNames.addElement("javax.microedition.messagebox.Adapter");

            // MIDlet - MIDP
            classNames.addElement("javax.microedition.midlet.MIDlet");

            // MIDlet - Payment
            classNames.addElement("javax.microedition.payment.TransactionListener");
            classNames.addElement("javax.microedition.pim.Contact");
            classNames.addElement("javax.microedition.pki.Certificate");

            classNames.addElement("javax.microedition.rm.AccountingManager");
            classNames.addElement("javax.microedition.rms.InvalidRecordIDException");
            classNames.addElement("javax.microedition.securityservice.CMSMessageSignatureService");
            classNames.addElement("javax.microedition.sensor.Channel");
            classNames.addElement("javax.microedition.sip.SipAddress");
            classNames.addElement("javax.microedition.telephony.ActivatableService");
            classNames.addElement("javax.microedition.telephony.charging.ChargeAdviser");
            classNames.addElement("javax.microedition.theme.Element");
            classNames.addElement("javax.microedition.vectorgraphics.AffineTransform");
            classNames.addElement("javax.microedition.xlet.UnavailableContainerException");
            classNames.addElement("javax.microedition.xlet.ixc.IxcRegistry");
            classNames.addElement("javax.microedition.xml.rpc.ComplexType");
            classNames.addElement("javax.net.ServerSocketFactory");
            classNames.addElement("javax.net.ssl.HandshakeCompletedEvent");
            classNames.addElement("javax.obex.Authenticator");
            classNames.addElement("javax.realtime.AbsoluteTime");
            classNames.addElement("javax.security.auth.AuthPermission");
            classNames.addElement("javax.security.auth.callback.Callback");
            classNames.addElement("javax.security.auth.login.AccountExpiredException");
            classNames.addElement("javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag");
            classNames.addElement("javax.security.auth.spi.LoginModule");
            classNames.addElement("javax.security.auth.x500.X500Principal");
            classNames.addElement("javax.security.cert.Certificate");
            classNames.addElement("javax.simple.PresenceAgent");
            classNames.addElement("javax.simple.PageModeClient");
            classNames.addElement("javax.speech.AudioEvent");
            classNames.addElement("javax.speech.recognition.FinalResult");
            classNames.addElement("javax.speech.spi.EngineFactory");
            classNames.addElement("javax.speech.synthesis.PhoneInfo");
            classNames.addElement("javax.sql.DataSource");
            classNames.addElement("javax.swing.AbstractAction");
            classNames.addElement("javax.swing.Box.Filler");
            classNames.addElement("javax.swing.JComboBox.KeySelectionManager");
            classNames.addElement("javax.swing.JFormattedTextField.AbstractFormatter");
            classNames.addElement("javax.swing.JInternalFrame.JDesktopIcon");
            classNames.addElement("javax.swing.JPopupMenu.Separator");
            classNames.addElement("javax.swing.JSpinner.DateEditor");
            classNames.addElement("javax.swing.JToggleButton.ToggleButtonModel");
            classNames.addElement("javax.swing.JToolBar.Separator");
            classNames.addElement("javax.swing.JTree.DynamicUtilTreeNode");
            classNames.addElement("javax.swing.SpringLayout.Constraints");
            classNames.addElement("javax.swing.border.AbstractBorder");
            classNames.addElement("javax.swing.colorchooser.AbstractColorChooserPanel");
            classNames.addElement("javax.swing.event.AncestorEvent");
            classNames.addElement("javax.swing.event.DocumentEvent.ElementChange");
            classNames.addElement("javax.swing.event.HyperlinkEvent.EventType");
            classNames.addElement("javax.swing.filechooser.FileFilter");
            classNames.addElement("javax.swing.table.AbstractTableModel");
            classNames.addElement("javax.swing.text.AbstractDocument");
            classNames.addElement("javax.swing.text.AbstractDocument.AttributeContext");
            classNames.addElement("javax.swing.text.AttributeSet.CharacterAttribute");
            classNames.addElement("javax.swing.text.DocumentFilter.FilterBypass");
            classNames.addElement("javax.swing.text.Highlighter.Highlight");
            classNames.addElement("javax.swing.text.JTextComponent.KeyBinding");
            classNames.addElement("javax.swing.text.NavigationFilter.FilterBypass");
            classNames.addElement("javax.swing.text.Position.Bias");
            classNames.addElement("javax.swing.tree.AbstractLayoutCache");
            classNames.addElement("javax.swing.tree.AbstractLayoutCache.NodeDimensions");
            classNames.addElement("javax.swing.undo.AbstractUndoableEdit");
            classNames.addElement("javax.tv.graphics.AlphaColor");
            classNames.addElement("javax.tv.locator.InvalidLocatorException");
            classNames.addElement("javax.tv.media.AWTVideoSize");
            classNames.addElement("javax.tv.net.InterfaceMap");
            classNames.addElement("javax.tv.service.Service");
            classNames.addElement("javax.tv.service.guide.ContentRatingAdvisory");
            classNames.addElement("javax.tv.service.navigation.ServiceFilter");
            classNames.addElement("javax.tv.service.selection.InsufficientResourcesException");
            classNames.addElement("javax.tv.service.transport.Bouquet");
            classNames.addElement("javax.tv.util.TVTimer");
            classNames.addElement("javax.tv.xlet.Xlet");
            classNames.addElement("javax.usb.UsbAbortException");
            classNames.addElement("javax.usb.event.UsbDeviceDataEvent");
            classNames.addElement("javax.usb.util.DefaultUsbControlIrp");
            classNames.addElement("javax.usb.util.UsbUtil.SynchronizedUsbDevice");
            classNames.addElement("javax.wireless.messaging.BinaryMessage");
            classNames.addElement("javax.xml.XMLConstants");
            classNames.addElement("javax.xml.namespace.QName");
            classNames.addElement("javax.xml.parsers.DocumentBuilder");
            classNames.addElement("javax.xml.rpc.JAXRPCException");
            classNames.addElement("javax.xml.stream.FactoryConfigurationError");

            // Proprietary
            classNames.addElement("mmpp.media.MediaPlayer");
            classNames.addElement("mmpp.phone.Phone");
            classNames.addElement("mmpp.lang.MathFP");
            classNames.addElement("net.rim.blackberry.api.browser.Browser");
            classNames.addElement("net.rim.blackberry.api.invoke.addElementressBookArguments");
            classNames.addElement("net.rim.blackberry.api.mail.addElementress");

            classNames.addElement("net.rim.blackberry.api.mail.BodyPart.ContentType");
            classNames.addElement("net.rim.blackberry.api.mail.Message.Flag");
            classNames.addElement("net.rim.blackberry.api.mail.event.EventListener");
            classNames.addElement("net.rim.blackberry.api.menuitem.ApplicationMenuItem");
            classNames.addElement("net.rim.blackberry.api.options.OptionsManager");
            classNames.addElement("net.rim.blackberry.api.pdap.BlackBerryContact");
            classNames.addElement("net.rim.blackberry.api.pdap.BlackBerryContactList.addElementressTypes");
            classNames.addElement("net.rim.blackberry.api.phone.AbstractPhoneListener");
            classNames.addElement("net.rim.blackberry.api.phone.phonelogs.CallLog");
            classNames.addElement("net.rim.blackberry.api.pim.BlackBerryContact");
            classNames.addElement("net.rim.blackberry.api.pim.BlackBerryContactList.addElementressTypes");
            classNames.addElement("net.rim.device.api.bluetooth.BluetoothSerialPort");
            classNames.addElement("net.rim.device.api.browser.field.BrowserContent");
            classNames.addElement("net.rim.device.api.browser.plugin.BrowserContentProvider");
            classNames.addElement("net.rim.device.api.collection.BulkUpdateCollectionListener");
            classNames.addElement("net.rim.device.api.collection.util.BigIntVector");
            classNames.addElement("net.rim.device.api.compress.GZIPInputStream");
            classNames.addElement("net.rim.device.api.crypto.AESDecryptorEngine");
            classNames.addElement("net.rim.device.api.crypto.asn1.ASN1BitSet");
            classNames.addElement("net.rim.device.api.crypto.certificate.Certificate");
            classNames.addElement("net.rim.device.api.crypto.certificate.status.CertificateStatusListener");
            classNames.addElement("net.rim.device.api.crypto.certificate.wtls.WTLSCertificate");
            classNames.addElement("net.rim.device.api.crypto.certificate.x509.PKCS10CertificateRequest");
            classNames.addElement("net.rim.device.api.crypto.cms.CMSAttribute");
            classNames.addElement("net.rim.device.api.crypto.encoder.DecodedSignature");
            classNames.addElement("net.rim.device.api.crypto.keystore.AssociatedData");
            classNames.addElement("net.rim.device.api.crypto.oid.OID");
            classNames.addElement("net.rim.device.api.crypto.tls.AlertProtocol");
            classNames.addElement("net.rim.device.api.crypto.tls.ssl30.SSL30Connection");
            classNames.addElement("net.rim.device.api.crypto.tls.tls10.TLS10Connection");
            classNames.addElement("net.rim.device.api.crypto.tls.wtls20.WTLS20Connection");
            classNames.addElement("net.rim.device.api.i18n.CompiledResourceBundle");
            classNames.addElement("net.rim.device.api.io.Base64InputStream");
            classNames.addElement("net.rim.device.api.io.http.HttpDateParser");
            classNames.addElement("net.rim.device.api.itpolicy.ITPolicy");
            classNames.addElement("net.rim.device.api.ldap.LDAPAttribute");
            classNames.addElement("net.rim.device.api.lowmemory.LowMemoryFailedListener");
            classNames.addElement("net.rim.device.api.math.Fixed32");
            classNames.addElement("net.rim.device.api.memorycleaner.MemoryCleanerDaemon");
            classNames.addElement("net.rim.device.api.mime.MIMEInputStream");
            classNames.addElement("net.rim.device.api.notification.Consequence");
            classNames.addElement("net.rim.device.api.servicebook.ServiceBook");
            classNames.addElement("net.rim.device.api.servicebook.ServiceBook.DuplicateSecureServiceException");
            classNames.addElement("net.rim.device.api.synchronization.ConverterUtilities");
            classNames.addElement("net.rim.device.api.system.Alert");
            classNames.addElement("net.rim.device.api.system.Bitmap.PNGInfo");
            classNames.addElement("net.rim.device.api.system.CDMAInfo.CDMACellInfo");
            classNames.addElement("net.rim.device.api.system.EventInjector.Event");
            classNames.addElement("net.rim.device.api.system.GPRSInfo.GPRSCellInfo");
            classNames.addElement("net.rim.device.api.system.IDENInfo.IDENCellInfo");
            classNames.addElement("net.rim.device.api.system.MobitexInfo.MobitexCellInfo");
            classNames.addElement("net.rim.device.api.ui.Color");
            classNames.addElement("net.rim.device.api.ui.autotext.AutoText");
            classNames.addElement("net.rim.device.api.ui.component.ActiveAutoTextEditField");
            classNames.addElement("net.rim.device.api.ui.container.DialogFieldManager");
            classNames.addElement("net.rim.device.api.ui.text.EmailAddressTextFilter");
            classNames.addElement("net.rim.device.api.util.AbstractString");
            classNames.addElement("net.rim.device.api.util.StringPattern.Match");
            classNames.addElement("net.rim.device.api.xml.WBXMLConstants");
            classNames.addElement("net.rim.device.api.xml.jaxp.DOMInternalRepresentation");
            classNames.addElement("net.rim.device.api.xml.parsers.DocumentBuilder");
            classNames.addElement("net.rim.device.cldc.io.ssl.TLSCancelException");
            classNames.addElement("net.rim.plazmic.mediaengine.MediaException");
            classNames.addElement("net.rim.plazmic.mediaengine.io.ConnectionInfo");

            classNames.addElement("org.davic.mpeg.NotAuthorizedException");
            classNames.addElement("org.davic.mpeg.sections.ConnectionLostException");
            classNames.addElement("org.davic.net.Locator");
            classNames.addElement("org.davic.net.tuning.NetworkInterface");
            classNames.addElement("org.davic.resources.ResourceClient");
            classNames.addElement("org.dvb.application.AppAttributes");
            classNames.addElement("org.dvb.dsmcc.AsynchronousLoadingEvent");
            classNames.addElement("org.dvb.event.EventManager");
            classNames.addElement("org.dvb.io.persistent.FileAccessPermissions");
            classNames.addElement("org.havi.ui.HSound");
            classNames.addElement("org.havi.ui.event.HRcEvent");
            classNames.addElement("org.ocap.mpeg.PODExtendedChannel");
            classNames.addElement("org.ocap.si.Descriptor");
            classNames.addElement("org.ocap.ui.event.OCRcEvent");

            // OSGi
            classNames.addElement("org.osgi.application.ApplicationContext");
            classNames.addElement("org.osgi.framework.PackagePermission");
            classNames.addElement("org.osgi.service.application.ApplicationAdminPermission");
            classNames.addElement("org.osgi.service.cm.Configuration");
            classNames.addElement("org.osgi.service.component.ComponentConstants");
            classNames.addElement("org.osgi.service.deploymentadmin.BundleInfo");
            classNames.addElement("org.osgi.service.deploymentadmin.spi.DeploymentCustomizerPermission");
            classNames.addElement("org.osgi.service.event.Event");
            classNames.addElement("org.osgi.service.io.ConnectionFactory");
            classNames.addElement("org.osgi.service.log.LogEntry");
            classNames.addElement("org.osgi.service.metatype.AttributeDefinition");
            classNames.addElement("org.osgi.service.monitor.Monitorable");
            classNames.addElement("org.osgi.util.gsm.IMEICondition");
            classNames.addElement("org.osgi.util.mobile.UserPromptCondition");
            classNames.addElement("org.osgi.util.tracker.ServiceTracker");
            classNames.addElement("org.osgi.util.xml.XMLParserActivator");

            // W3C
            classNames.addElement("org.w3c.dom.Document");
            classNames.addElement("org.w3c.dom.events.Event");
            classNames.addElement("org.w3c.dom.html2.HTMLDocument");
            classNames.addElement("org.w3c.dom.smil.ElementTimeControl");
            classNames.addElement("org.w3c.dom.svg.SVGAnimationElement");
            classNames.addElement("org.w3c.dom.views.AbstractView");
            classNames.addElement("org.w3c.dom.wicd.FocusNavigation");

            // Java API for XML (SAX)
            classNames.addElement("org.xml.sax.Attributes");
            classNames.addElement("org.xml.sax.ext.Attributes2");
            classNames.addElement("org.xml.sax.helpers.DefaultHandler");
        
            propertyNames.addElement("CHAPI-Version");
            propertyNames.addElement("CellID");
            propertyNames.addElement("GPRSState");
            propertyNames.addElement("IMEI");
            propertyNames.addElement("IMSI");
            propertyNames.addElement("LocAreaCode");
            propertyNames.addElement("MAType");
            propertyNames.addElement("MSISDN");
            propertyNames.addElement("audio.encodings");
            propertyNames.addElement("audio.samplerates");
            propertyNames.addElement("audio3d.simultaneouslocations");
            propertyNames.addElement("batterylevel");
            propertyNames.addElement("bluetooth.api.version");
            propertyNames.addElement("bluetooth.l2cap.receiveMTU.max");
            propertyNames.addElement("bluetooth.connected.devices.max");
            propertyNames.addElement("bluetooth.connected.inquiry");
            propertyNames.addElement("bluetooth.connected.page");
            propertyNames.addElement("bluetooth.connected.inquiry.scan");
            propertyNames.addElement("bluetooth.connected.page.scan");
            propertyNames.addElement("bluetooth.master.switch");
            propertyNames.addElement("bluetooth.sd.trans.max");
            propertyNames.addElement("bluetooth.sd.attr.retrievable.max");
            propertyNames.addElement("camera.orientations");
            propertyNames.addElement("camera.resolutions");
            propertyNames.addElement("com.mot.carrier.URL");
            propertyNames.addElement("com.motorola.IMEI");
            propertyNames.addElement("com.nokia.IMEI");

            // Nokia
            propertyNames.addElement("com.nokia.mid.batterylevel");
            propertyNames.addElement("com.nokia.mid.countrycode");
            propertyNames.addElement("com.nokia.mid.dateformat");
            propertyNames.addElement("com.nokia.mid.imei");
            propertyNames.addElement("com.nokia.mid.imsi");
            propertyNames.addElement("com.nokia.mid.networkavailability");
            propertyNames.addElement("com.nokia.mid.networkid");
            propertyNames.addElement("com.nokia.mid.networksignal");
            propertyNames.addElement("com.nokia.mid.timeformat");
            propertyNames.addElement("com.nokia.network.access");

            // Samsung
            propertyNames.addElement("com.samsung.imei");

            // Siemens
            propertyNames.addElement("com.siemens.OSVersion");
            propertyNames.addElement("com.siemens.imei");

            // Sony Ericsson
            propertyNames.addElement("com.sonyericsson.flipopen");
            propertyNames.addElement("com.sonyericsson.imei");
            propertyNames.addElement("com.sonyericsson.jackknifeopen");
            propertyNames.addElement("com.sonyericsson.java.platform");
            propertyNames.addElement("com.sonyericsson.net.cellid");
            propertyNames.addElement("com.sonyericsson.net.lac");
            propertyNames.addElement("com.sonyericsson.net.mcc");

            propertyNames.addElement("commports.maxbaudrate");
            
            propertyNames.addElement("default.timezone");
            propertyNames.addElement("device.model");
            propertyNames.addElement("device.software.version");
            propertyNames.addElement("file.separator");
            propertyNames.addElement("fileconn.dir.photos");
            propertyNames.addElement("fileconn.dir.videos");
            propertyNames.addElement("fileconn.dir.graphics");
            propertyNames.addElement("fileconn.dir.tones");
            propertyNames.addElement("fileconn.dir.music");
            propertyNames.addElement("fileconn.dir.recordings");
            propertyNames.addElement("fileconn.dir.private");
            propertyNames.addElement("fileconn.dir.photos.name");
            propertyNames.addElement("fileconn.dir.videos.name");
            propertyNames.addElement("fileconn.dir.graphics.name");
            propertyNames.addElement("fileconn.dir.tones.name");
            propertyNames.addElement("fileconn.dir.music.name");
            propertyNames.addElement("fileconn.dir.recordings.name");
            propertyNames.addElement("fileconn.dir.roots.names");
            propertyNames.addElement("fileconn.dir.private.name");
            propertyNames.addElement("fileconn.dir.landmarks");
            propertyNames.addElement("fileconn.dir.landmarks.name");


            propertyNames.addElement("funlight.product");

            propertyNames.addElement("javax.microedition.ims.version");
            propertyNames.addElement("javax.microedition.io.Connector.protocolpath");

            propertyNames.addElement("javax.microedition.telephony");
            propertyNames.addElement("javax.microedition.telephony.charging");

            propertyNames.addElement("javax.microedition.xmlapi.events.version");
            propertyNames.addElement("javax.microedition.xmlapi.version");

            propertyNames.addElement("language.direction");
            propertyNames.addElement("location_category_max_length");
            propertyNames.addElement("location_landmark_max_length");

            // Java ME
            propertyNames.addElement("microedition.amms.version");
            propertyNames.addElement("microedition.chapi.version");
            propertyNames.addElement("microedition.commports");
            propertyNames.addElement("microedition.configuration");
            propertyNames.addElement("microedition.contactless.version");
            propertyNames.addElement("microedition.drm.version");
            propertyNames.addElement("microedition.encoding");
            propertyNames.addElement("microedition.global.version");
            propertyNames.addElement("microedition.hostname");
            propertyNames.addElement("microedition.io.Connector.protocolpath");
            propertyNames.addElement("microedition.io.file.FileConnection.version");
            propertyNames.addElement("microedition.jtwi.version");
            propertyNames.addElement("microedition.locale");
            propertyNames.addElement("microedition.location.version");
            propertyNames.addElement("microedition.m2g.svg.baseProfile");
            propertyNames.addElement("microedition.m2g.svg.version");
            propertyNames.addElement("microedition.m2g.version");
            propertyNames.addElement("microedition.m3g.version");
            propertyNames.addElement("microedition.media.version");
            propertyNames.addElement("microedition.msa.version");
            propertyNames.addElement("microedition.payment.version");
            propertyNames.addElement("microedition.pim.version");
            propertyNames.addElement("microedition.platform");
            propertyNames.addElement("microedition.profiles");
            propertyNames.addElement("microedition.satsa.apdu.version");
            propertyNames.addElement("microedition.satsa.crypto.version");
            propertyNames.addElement("microedition.satsa.pki.version");
            propertyNames.addElement("microedition.sensor.version");
            propertyNames.addElement("microedition.sip.version");
            propertyNames.addElement("microedition.smartcardslots");
            propertyNames.addElement("microedition.theme.applicationspecific");
            propertyNames.addElement("microedition.theme.modifysupported");
            propertyNames.addElement("microedition.theme.platform");
            propertyNames.addElement("microedition.theme.version");
            propertyNames.addElement("microedition.timezone");

            // MIDP properties
            propertyNames.addElement("midp_alert_done");
            propertyNames.addElement("midp_command_menu");
            propertyNames.addElement("midp_enhance_create_cropped_image");
            propertyNames.addElement("midp_enhance_flush_game_graphics");
            propertyNames.addElement("midp_game_flush_compatible_wt_wtk");
            propertyNames.addElement("midp_screen_background");
            propertyNames.addElement("midp_screen_foreground");
            propertyNames.addElement("midp_screen_linked_color");
            propertyNames.addElement("midp_scrollbar_width");
            propertyNames.addElement("midp_selector_exit");
            propertyNames.addElement("midp_selector_launch_failed");
            propertyNames.addElement("midp_vertical_scroll");

            // obex
            propertyNames.addElement("obex.api.version");

            propertyNames.addElement("phone.imei");

            // Remaining
            propertyNames.addElement("software.version");
            propertyNames.addElement("streamable.contents");
            propertyNames.addElement("supports.audio.capture");
            propertyNames.addElement("supports.mediacapabilities");
            propertyNames.addElement("supports.mixing");
            propertyNames.addElement("supports.recording");
            propertyNames.addElement("supports.video.capture");
            propertyNames.addElement("tuner.modulations");
            propertyNames.addElement("video.encodings");
            propertyNames.addElement("video.snapshot.encodings");
            propertyNames.addElement("wireless.messaging.mms.mmsc");
            propertyNames.addElement("wireless.messaging.sms.smsc");
            propertyNames.addElement("wireless.messaging.version");
            propertyNames.addElement("xml.jaxp.subset.version");
            propertyNames.addElement("xml.rpc.subset.version");

            // Write results
            
            try {
                // "2.9" marks results gathered with the built-in lists.
                results.put("_cali_version", "2.9");
            } catch(Throwable t) {
            }
            
        } else {
            try {
                // "3.0" marks results gathered with the server-supplied lists.
                results.put("_cali_version", "3.0");
            } catch(Throwable t) {
            }
        }
    }

	// This func reads every listed system property.
	private void checkSystemProperties () {
		// Looks up each listed property and stores it under _system_ plus the name with '.' and
		// '-' turned into '_'. For example, "microedition.platform" becomes
		// "_system_microedition_platform", and an undefined property is stored as the text "null".
		for(int a=0; a<propertyNames.size(); a++) {

			try {
				String value = System.getProperty(propertyNames.elementAt(a).toString());

				// Names that differ only in '.' versus '-' or '_' map to the same key, so the
				// later value wins.
				results.put("_system_"+propertyNames.elementAt(a).toString().replace('.','_').replace('-','_') , value+"");
			} catch(Exception e) {
			}
		}


		try {
			// Stores the default time zone's ID and its daylight-saving flag; a failure skips both
			// keys together.
			TimeZone timezone=TimeZone.getDefault();

			results.put("_system_timezone.getID",timezone.getID());
			results.put("_system_timezone.useDaylightTime",timezone.useDaylightTime()+"");
		} catch(Throwable t) {
		}

		try {
			Date date=new Date();

			// Stores the clock reading three ways: milliseconds since the epoch, the Date hash,
			// and its text form.
			results.put("_system_date.getTime",date.getTime()+"");
			results.put("_system_date.hashCode",date.hashCode()+"");
			results.put("_system_date.toString",date.toString());
		}catch(Throwable t) {
		}

	}

    /**
     * For each scheme, asks the media Manager which content types it can play and stores them as
     * one space-separated string per scheme.
     */
    private void checkPlayers() {
        
        String[] protocols = new String[]{
            "file",
            "http", "https",
            "datagram", "socket", "rtp", "rtsp",
            "comm",
            "btspp", 

            "sms", "mms",
            "ssl",
            "btl2cap",
            "tcpobex",

            "btgoep", "irdaobex", "cbs", "capture",
            "phone",
            
            "ftp", "udp", 
            "mms",

            "screen"
        };
        
        for(int a=0; a<protocols.length; a++) {
            try {
                // A scheme the Manager doesn't support returns an empty array, so no _player_ key
                // is written for it.
                String[] contentTypes=Manager.getSupportedContentTypes(protocols[a]);

                for(int b=0; b<contentTypes.length; b++) {

                    // Appends to any string already stored for this scheme. For example, types
                    // {"audio/x-wav", "audio/midi"} end up as "audio/x-wav audio/midi " with a
                    // trailing space.
                    String result = (String) results.get("_player_"+protocols[a]);

                    if(result == null) {
                        result = new String();
                        result += contentTypes[b]+" ";

                        results.put("_player_"+protocols[a], result);
                    } else {
                        result += contentTypes[b]+" ";
                        results.put("_player_"+protocols[a], result);
                    }

                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Collects font metrics, display capabilities and canvas facts from a CanvasProbe instance.
	 * Each query has its own try, so one unsupported call doesn't skip the others.
	 */
	private void checkGui() {

		// The probe is created before the fonts are fetched; its size, buffering, pointer and
		// fullScreen values are read below.
		CanvasProbe cp=new CanvasProbe();
		Font defaultFont   = Font.getDefaultFont();
		Font smallFont   = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font largeFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

        try {
		results.put("_gui_small_font_height",smallFont.getHeight()+"");
        } catch(Throwable t) {
        }
		try {
		results.put("_gui_medium_font_height",mediumFont.getHeight()+"");
         } catch(Throwable t) {
        }
		try {
		results.put("_gui_large_font_height",largeFont.getHeight()+"");
        } catch(Throwable t) {
        }

        try {
            results.put("_gui_fullscreen_enabled",cp.fullScreen+"");
        } catch(Throwable t) {
        }
        try {
		results.put("_gui_color_screen",Display.getDisplay(midlet).isColor()+"");
         } catch(Throwable t) {
        }
        try {
		results.put("_gui_number_of_colors",Display.getDisplay(midlet).numColors()+"");
         } catch(Throwable t) {
        }
        try {
		results.put("_gui_java_canvas_size",cp.getWidth()+"x"+cp.getHeight()+"");
         } catch(Throwable t) {
        }
		try {
		results.put("_gui_java_canvas_width",cp.getWidth()+"");
        } catch(Throwable t) {
        }
		try {
		results.put("_gui_java_canvas_height",cp.getHeight()+"");
        } catch(Throwable t) {
        }
		try {
		results.put("_gui_double_buffered",cp.isDoubleBuffered()+"");
         } catch(Throwable t) {
        }
		try {
		results.put("_gui_hasPointerEvents",cp.hasPointerEvents()+"");
         } catch(Throwable t) {
        }
		try {
		results.put("_gui_hasPointerMotionEvents",cp.hasPointerMotionEvents()+"");
        } catch(Throwable t) {
        }

		// font class
		try {
		results.put("_gui_font_getBaselinePosition",defaultFont.getBaselinePosition()+"");
        } catch(Throwable t) {
        }
		try {
		results.put("_gui_font_getHeight",defaultFont.getHeight()+"");
        } catch(Throwable t) {
        }

		try {
			// flashBacklight(0) and vibrate(0) ask for zero duration, which stops any running
			// effect. Their boolean results tell whether the device grants control of the
			// backlight or vibrator.
			results.put("_gui_flashBacklight",Display.getDisplay(midlet).flashBacklight(0)+"");
         } catch(Throwable t) {
        }

		try {
			results.put("_gui_numAlphaLevels",Display.getDisplay(midlet).numAlphaLevels()+"");
		} catch(Throwable t) {
        }
		try {
			results.put("_gui_vibrate",Display.getDisplay(midlet).vibrate(0)+"");
		} catch(Throwable t) {
        }
	}

	// This func lists the classes that could be loaded.
	private void checkClasses () {
		// Builds a space-separated list of the class names that load: two loadable names give "a.B
		// c.D " with a trailing space. Catching Throwable covers both ClassNotFoundException and
		// linkage errors.
		StringBuffer classList=new StringBuffer();
		for(int a=0; a<classNames.size(); a++) {
			try { 
                                Class.forName(classNames.elementAt(a).toString());

				classList.append(classNames.elementAt(a).toString()+" ");
			}
			catch (Throwable t) {
			}
		}

                // Only the loadable names are sent; names that fail leave no trace in the results.
                results.put("_classes_real2", classList.toString());
	}

    /**
     * Encodes with the platform's microedition.encoding property as the charset passed to the
     * two-argument form.
     */
    private static String urlEncode(String name) throws UnsupportedEncodingException {
        // Encode with the platform's default charset encoding.
        return urlEncode(name, System.getProperty("microedition.encoding"));
    }

    /**
     * Form-encodes a string: unreserved ASCII is copied, space becomes '+', and every other
     * character is converted to bytes in the given charset and written as %xx with lowercase hex.
     * For example, "a b/c" gives "a+b%2fc". When nothing changes, the original string object is
     * returned.
     */
    private static String urlEncode(String name, String encoding)
            throws UnsupportedEncodingException {

        boolean changed = false;
        // a new writer is needed after unreserved characters were copied
        boolean newWriter = false;
        StringBuffer  out = new StringBuffer(name.length());
        ByteArrayOutputStream buf =
                new ByteArrayOutputStream(10);

        // buf is reset after each encoded character, so after the flush it holds only that
        // character's bytes.
        OutputStreamWriter writer =
                new OutputStreamWriter(buf, encoding);

        for (int pos = 0; pos < name.length(); pos++) {
            char c = name.charAt(pos);
            if (isUnreserved(c)) {
                //  Common case.
                if (c == ' ') {
                    c = '+';
                    changed = true;
                }
                out.append(c);
                // Marks that the next reserved character needs a fresh writer over buf, as the
                // field comment above says.
                newWriter = true;

            } else {
                //  This character is either
                //  unsafe or non-ascii.
                try {
                    if (newWriter) {
                        writer = new OutputStreamWriter(buf, encoding);
                        newWriter = false;
                    }

                    writer.write(c);

                    //  If that char was a high surrogate,
                    // also write the following low surrogate
                    // if it is available
                    char d;
                    // A high surrogate followed by a low one is written as a pair so the charset
                    // can encode the full code point. In UTF-8, U+1F600 gives the four bytes
                    // %f0%9f%98%80; a lone surrogate is passed to the writer alone.
                    if ((c >= 0xD800 && c <= 0xDBFF) && (pos+1 < name.length()) &&
                            ((d = name.charAt(pos+1)) >= 0xDC00 && d <= 0xDFFF)) {

                        writer.write(d);
                        pos++;
                    }

                    writer.flush();

                } catch(IOException e) {

                    // When the writer fails, the character produces no output at all and the
                    // partial bytes are discarded.
                    buf.reset();
                    continue;

                }

                byte[] ba = buf.toByteArray();
                for (int i = 0; i < ba.length; i++) {
                    byte toEncode = ba[i];
                    out.append('%');
                    // Bytes are signed, so >> 4 sign-extends, and & 0xf keeps only the high
                    // nibble. For 0xE9 (-23): -23 >> 4 is -2, & 0xf gives 14, 'e'; the low nibble
                    // 9 gives '9', so the output is "%e9".
                    char ch = toHexDigit( toEncode >> 4 & 0xf, 16);
                    out.append(ch);
                    ch = toHexDigit(toEncode & 0xf, 16);
                    out.append(ch);
                }
                buf.reset();
                changed = true;
            }
        }
        return (changed? out.toString() : name);
    }

    /**
     * Maps 0 to 9 to '0' to '9' and 10 to 15 to 'a' to 'f'; any value outside 0 to 15 yields char
     * 0. The radix argument is not read.
     */
    private static char toHexDigit(int h, int radix) {

        char ch;

        if (h >= 16 || h < 0) {
            ch = 0;
        } else if (h < 10) {
            ch = (char)(h + '0');
        } else {
            ch = (char)(h - 10 + 'a');
        }

        return ch;
    }

    //  Set of ASCII characters that should not be encoded
    private static String unreservedChars =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ -_.*";

    /**
     * Linear scan of the 67-character unreserved set; the set includes the space, so urlEncode's
     * space-to-'+' branch is reached.
     */
    private static boolean isUnreserved(int ch) {
        boolean ret=false;

        int     len = unreservedChars.length();

        for (int i = 0; i < len; i++) {
            if (unreservedChars.charAt(i) == ch) {
                ret=true;
                break;
            }
        }
        return ret;
    }
	

}
