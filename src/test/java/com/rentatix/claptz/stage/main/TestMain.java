package com.rentatix.claptz.stage.main;

import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.dom4j.Element;

/**
 * A main for the tests: records its id and the command lines it is launched and relaunched with.
 * With the launch flag "block" it waits until {@link #release()}.
 */
public class TestMain implements IMain, IExtensionConfigurable {

	public static final List<String> LAUNCHED = new CopyOnWriteArrayList<String>();

	public static final List<String> RELAUNCHED = new CopyOnWriteArrayList<String>();

	private static CountDownLatch block = new CountDownLatch(1);

	public static void reset() {
		LAUNCHED.clear();
		RELAUNCHED.clear();
		block = new CountDownLatch(1);
	}

	public static void release() {
		block.countDown();
	}

	private String id;

	public void configure(IExtension extension, Element element) {
		id = element.attributeValue("id");
	}

	public int launch(ICLICommandline cl) {
		LAUNCHED.add(id + " " + cl);
		if (cl.getOption("launch") != null && List.of(cl.getOption("launch").getValues()).contains("block")) {
			try {
				block.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return 0;
	}

	public int relaunch(ICLICommandline cl) {
		RELAUNCHED.add(id + " " + cl);
		return 7;
	}
}
