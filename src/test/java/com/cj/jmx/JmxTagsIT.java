/*
 * Tests the JMX tag library end to end over HTTP. start registers sample MBeans in the platform
 * MBean server and in a second, separate server, then starts an embedded Tomcat that serves the
 * test JSP pages and has the built tag jar placed under WEB-INF/lib. Each test fetches a page
 * through get and checks its text, and some tests also check fields on the registered objects. The
 * pages write to b and other, and invoke also sets b.count itself, so tests that read those fields
 * share state.
 */
package com.cj.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.FileResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves the JSP pages of src/test/webapp from an embedded Tomcat whose WEB-INF/lib holds the built
 * jar, so Jasper finds the tags through its META-INF/jmx.tld, and checks the pages' text.
 */
public class JmxTagsIT {

	/**
	 * A Sample built with this interface exposes only Count and Version. Neither has a setter
	 * here, so both are read-only even though Sample has setCount.
	 */
	public interface ViewMBean {
		int getCount();
		String getVersion();
	}

	/** Declared out of name order, so the tags' sorting shows. */
	public interface SampleMBean extends ViewMBean {
		void setCount(int count);
		String getName();
		void setName(String name);
		long getTotal();
		void setTotal(long total);
		boolean isEnabled();
		void setEnabled(boolean enabled);
		float getRatio();
		void setRatio(float ratio);
		/**
		 * Has no getter, so Secret is listed as a write-only attribute: readable false, writable
		 * true.
		 */
		void setSecret(String secret);
		String greet(String who);
		int add(int a, int b);
		String first(List items);
		void reset();
		String describe(int i, long l, float f, boolean b, String s);
	}

	/** Has operations, but none named greet. */
	public interface OpsMBean {
		String getName();
		void reset();
	}

	/**
	 * One implementation serves all three interfaces. The Class passed to the StandardMBean
	 * constructor decides which members the registered MBean exposes.
	 */
	public static class Sample extends StandardMBean implements SampleMBean, OpsMBean {
		int count = 5;
		/**
		 * Exceeds the int range, so pages must print it as the long 10000000000.
		 */
		long total = 10000000000L;
		float ratio = 0.5f;
		/**
		 * Defaults to false, which the attributes page prints before set.jsp changes it on b.
		 */
		boolean enabled;
		String name = "alpha";

		public Sample(Class type) throws Exception {
			super(type);
		}

		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public String getVersion() { return "1.0"; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public long getTotal() { return total; }
		public void setTotal(long total) { this.total = total; }
		public boolean isEnabled() { return enabled; }
		public void setEnabled(boolean enabled) { this.enabled = enabled; }
		public float getRatio() { return ratio; }
		public void setRatio(float ratio) { this.ratio = ratio; }
		public void setSecret(String secret) { }
		public String greet(String who) { return "Hello " + who; }
		public int add(int a, int b) { return a + b; }
		public String first(List items) { return "" + items.get(0); }
		public void reset() { count = 0; }
		public String describe(int i, long l, float f, boolean b, String s) { return i + "/" + l + "/" + f + "/" + b + "/" + s; }

		/**
		 * These overrides produce the descriptions the pages print: "A sample MBean" for the
		 * MBean, "The Count" for attribute Count, and "Does add" for operation add.
		 */
		protected String getDescription(MBeanInfo info) { return "A sample MBean"; }
		protected String getDescription(MBeanAttributeInfo info) { return "The " + info.getName(); }
		protected String getDescription(MBeanOperationInfo info) { return "Does " + info.getName(); }
	}

	/**
	 * listMBeans expects these three names printed in the order A, B, V.
	 */
	static final String A = "test.jmx:type=Sample,name=a";
	static final String B = "test.jmx:type=Sample,name=b";
	static final String V = "test.jmx:type=View";

	static Tomcat tomcat;
	static String base;
	static Sample b;
	static Sample other;

	@BeforeClass
	public static void start() throws Exception {
		MBeanServer platform = ManagementFactory.getPlatformMBeanServer();
		// Registered with ViewMBean, so its XML shows Count with write="false".
		platform.registerMBean(new Sample(ViewMBean.class), new ObjectName(V));
		// Kept in a field so tests can read and set the fields the pages change through this
		// MBean.
		b = new Sample(SampleMBean.class);
		platform.registerMBean(b, new ObjectName(B));
		platform.registerMBean(new Sample(SampleMBean.class), new ObjectName(A));
		Sample ops = new Sample(OpsMBean.class);
		// Contains <, >, " and &, so mbeanToXML can check that the value comes out escaped as
		// &lt;b&gt;&quot;&amp;&quot;&lt;/b&gt;.
		ops.name = "<b>\"&\"</b>";
		platform.registerMBean(ops, new ObjectName("test.ops:type=Ops"));
		// A server the factory does not know: the pages reach it only through the server attribute.
		MBeanServer otherServer = MBeanServerFactory.newMBeanServer();
		other = new Sample(SampleMBean.class);
		// other.jsp lists this MBean and the one below, giving "count:2", and calls greet on this
		// one.
		otherServer.registerMBean(other, new ObjectName("other.jmx:name=x"));
		otherServer.registerMBean(new Sample(ViewMBean.class), new ObjectName("other.jmx:name=y"));

		tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		tomcat.setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		// An empty context path serves the webapp at the root, so page URLs are base plus the file
		// name.
		Context context = tomcat.addWebapp("", new File("src/test/webapp").getAbsolutePath());
		StandardJarScanner scanner = new StandardJarScanner();
		// With classpath scanning off, Jasper can find the tag library only through the jar
		// mounted into WEB-INF/lib below, not through the test classpath.
		scanner.setScanClassPath(false);
		context.setJarScanner(scanner);
		// The build must set the jmx.jar system property. Without it, new File(null) throws
		// NullPointerException.
		File jar = new File(System.getProperty("jmx.jar"));
		WebResourceRoot resources = new StandardRoot(context);
		// Mounts the single jar file at /WEB-INF/lib/<jar name>, so the webapp sees it as a
		// library jar.
		resources.addPreResources(new FileResourceSet(resources, "/WEB-INF/lib/" + jar.getName(), jar.getAbsolutePath(), "/"));
		context.setResources(resources);
		tomcat.start();
		// The attribute is set after start, and the pages reach this server only through it.
		context.getServletContext().setAttribute("other", otherServer);
		base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/";
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Asserts the expected status before reading the body. For non-200 statuses, the body comes
	 * from the error stream. The \A delimiter makes Scanner return the whole stream as one token,
	 * and an empty body gives "".
	 */
	static String get(String page, int status) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + page).openConnection();
		assertEquals(page, status, connection.getResponseCode());
		InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	static String get(String page) throws IOException {
		return get(page, 200);
	}

	/** Runs the case c of errors.jsp, which must fail with message. */
	static void fails(String c, String message) throws IOException {
		// The error pages are expected to answer 500 with the message somewhere in the body.
		String body = get("errors.jsp?c=" + c, 500);
		assertTrue(body, body.contains(message));
	}

	@Test
	public void listMBeans() throws IOException {
		String page = get("mbeans.jsp");
		assertTrue(page, page.contains("[" + A + "][" + B + "][" + V + "]"));
		assertTrue(page, page.contains("none:;"));
		// Three MBeans are in the test.jmx domain: A, B and V.
		assertTrue(page, page.contains("count:3"));
		assertTrue(page, page.contains("stored:2"));
		assertTrue(page, page.contains("bad:0"));
	}

	@Test
	public void registration() throws IOException {
		String page = get("registered.jsp?m=" + URLEncoder.encode(A, "UTF-8"));
		assertTrue(page, page.contains("registered") && !page.contains("unknown"));
		page = get("registered.jsp?m=test.jmx:type=None");
		assertTrue(page, page.contains("unknown") && !page.contains("registered"));
		// The errors page passes a malformed name, and the exception class appears in the message.
		fails("registered", "isRegistered: javax.management.MalformedObjectNameException");
	}

	@Test
	public void mbeanDescription() throws IOException {
		assertTrue(get("description.jsp").contains("description:A sample MBean;"));
	}

	@Test
	public void listAttributes() throws IOException {
		String page = get("attributes.jsp");
		// Attributes come out sorted by name, each as
		// name|type|description|readable|writable|value.
		assertTrue(page, page.contains("Count|int|The Count|true|true|5;\n"
				+ "Enabled|boolean|The Enabled|true|true|false;\n"
				+ "Name|java.lang.String|The Name|true|true|alpha;\n"
				+ "Ratio|float|The Ratio|true|true|0.5;\n"
				+ "Secret|java.lang.String|The Secret|false|true|java.lang.Object@"));
		assertTrue(page, page.contains("Total|long|The Total|true|true|10000000000;\n"
				+ "Version|java.lang.String|The Version|true|false|1.0;\n"));
		assertTrue(page, page.contains("renamed:Count=5,Version=1.0,"));
		assertTrue(page, page.contains("count:2"));
		assertTrue(page, page.contains("nested:[7][7]"));
		// Used outside forEachMBean, the tag fails with this message.
		fails("countAttributes", "countAttributes: could not find ancestor forEachMBean.");
	}

	@Test
	public void readAttribute() throws IOException {
		String page = get("attribute.jsp");
		assertTrue(page, page.contains("value:10000000000;"));
		assertTrue(page, page.contains("stored:6;"));
		// The page catches the failure instead of failing itself, so the exception text appears
		// inline while the status stays 200.
		assertTrue(page, page.contains("error:javax.servlet.jsp.JspException: javax.management.AttributeNotFoundException"));
		assertTrue(page, page.contains("type:float;"));
		assertTrue(page, page.contains("description:The Name;"));
		fails("getAttribute", "javax.management.AttributeNotFoundException");
	}

	@Test
	public void attributeAccess() throws IOException {
		String page = get("access.jsp");
		assertTrue(page, page.contains("readVersion") && page.contains("writeSecret"));
		assertFalse(page, page.contains("readSecret") || page.contains("writeVersion"));
	}

	@Test
	public void setAttributes() throws IOException {
		get("set.jsp");
		// These values are what set.jsp writes to b. 12345678901 exceeds the int range, so the
		// long conversion is what is checked.
		assertEquals(42, b.count);
		assertEquals(12345678901L, b.total);
		assertEquals(2.5f, b.ratio, 0f);
		assertTrue(b.enabled);
		assertEquals("beta", b.name);
		// A value of "yes" is rejected for the attribute this errors case sets.
		fails("setAttribute", "setAttribute: invalid value yes");
	}

	@Test
	public void listOperations() throws IOException {
		String page = get("operations.jsp");
		// Operations are sorted by name, and each is printed with its return type and description.
		assertTrue(page, page.contains("add:int:Does add;describe:java.lang.String:Does describe;"
				+ "first:java.lang.String:Does first;greet:java.lang.String:Does greet;reset:void:Does reset;"));
		assertTrue(page, page.contains("count:5"));
	}

	@Test
	public void listParameters() throws IOException {
		String page = get("parameters.jsp");
		// Each line gives the name, the parameter count, and then the parameters numbered from 1
		// with their types.
		assertTrue(page, page.contains("add(2)[1:int 2:int ]\n"
				+ "describe(5)[1:int 2:long 3:float 4:boolean 5:java.lang.String ]\n"
				+ "first(1)[1:java.util.List ]\n"
				+ "greet(1)[1:java.lang.String ]\n"
				+ "reset(0)[]\n"));
		assertTrue(page, page.contains("standalone:5;int,int,"));
		// A pooled handler takes the operation from the current ancestor, not from one seen before.
		assertTrue(page, page.contains("pooled:|java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,;"));
		fails("countParameters", "countParameters: could not find ancestor forEachOperation.");
		fails("forEachParameter", "forEachParameter: could not find ancestor forEachOperation");
	}

	@Test
	public void basicParamTypes() throws IOException {
		String page = get("basic.jsp");
		assertTrue(page, page.contains("[basic]true;[]false;"));
		// first is the only operation with an empty mark, and it is the only one taking a
		// java.util.List.
		assertTrue(page, page.contains("add:yes;describe:yes;first:;greet:yes;reset:yes;"));
		// An operation missing from one ancestor's MBean is still found in the next ancestor's.
		assertTrue(page, page.contains("pooled:|ggggg;"));
	}

	@Test
	public void invoke() throws IOException {
		// Setting count to 7 first means the later 0 shows that invoke.jsp ran reset on b.
		b.count = 7;
		String page = get("invoke.jsp");
		// Traced: add(2, 3) gives 5.
		assertTrue(page, page.contains("add:5;"));
		assertTrue(page, page.contains("stored:Hello World;"));
		assertTrue(page, page.contains("describe:1/2/1.5/true/x;"));
		assertEquals(0, b.count);
		// A java.util.List parameter cannot be set from the page, so the tag throws with this
		// message.
		fails("setParameter", "jmx:setParameter - unsupported type java.util.List");
	}

	@Test
	public void mbeanToXML() throws IOException {
		// V exposes only Count and Version, so the XML lists just these two attributes, in name
		// order.
		String xml = "<?xml version=\"1.0\"?>\n<MBean name=\"" + V + "\" description=\"A sample MBean\">\n"
				+ "<attribute name=\"Count\" type=\"int\" read=\"true\" write=\"false\">\n5\n</attribute>\n"
				+ "<attribute name=\"Version\" type=\"java.lang.String\" read=\"true\" write=\"false\">\n1.0\n</attribute>\n"
				+ "</MBean>\n";
		String page = get("xml.jsp");
		// The page both writes the XML out and stores it, and the two copies must be the same
		// text.
		assertTrue(page, page.contains("written:" + xml + ";stored:" + xml + ";"));
		assertTrue(page, page.contains("ops:<?xml version=\"1.0\"?>\n<MBean name=\"test.ops:type=Ops\" description=\"A sample MBean\">\n"
				+ "<attribute name=\"Name\" type=\"java.lang.String\" read=\"true\" write=\"false\">\n"
				+ "&lt;b&gt;&quot;&amp;&quot;&lt;/b&gt;\n</attribute>\n</MBean>\n;"));
	}

	@Test
	public void otherServer() throws IOException {
		String page = get("other.jsp");
		// Each MBean in the other server is printed as name=Version, with both showing 1.0.
		assertTrue(page, page.contains("other.jmx:name=x=1.0;other.jmx:name=y=1.0;count:2"));
		assertTrue(page, page.contains("greet:Hello other;"));
		// other.jsp set count to 99 on this MBean in the separate server.
		assertEquals(99, other.count);
	}

}
