package com.bralador.pqandroid.model;

import static com.bralador.pqandroid.LauncherFixture.write;

import java.io.File;

import org.junit.Test;

/**
 * Not a test (surefire's default names leave it out of `mvn test`): writes the plainest app of
 * FormJobTest as a project folder that a user made, target/HELLO, for the start's `apps`:
 * `mvn -B test -Dtest=HelloProject -Dsurefire.failIfNoSpecifiedTests=false`. Its licence has no
 * number, so the launcher refuses to open it from the library.
 */
public class HelloProject
{
	@Test
	public void writeProject() throws Exception
	{
		// The path is relative to the working directory, which is the module root under Maven, so
		// the folder lands in target/HELLO.
		File objDir = new File("target/HELLO");
		objDir.mkdirs();
		write(new File(objDir, "project.properties"), "com.bralador.pqandroid.project.name=HELLO\n".getBytes("UTF-8"));
		// The licence number stays empty, so the launcher refuses this app even though a trial
		// value is set.
		write(new File(objDir, "license.properties"), ("com.bralador.pqandroid.license.number=\n"
				+ "com.bralador.pqandroid.license.trial=2\n").getBytes("UTF-8"));
		// The menu's one entry names INSA.QPM, so the form must be written beside it under that
		// name.
		write(new File(objDir, "HELLO.QMU"), FormJobTest.W.menu("인사하기", "INSA.QPM"));
		write(new File(objDir, "INSA.QPM"), FormJobTest.W.form());
		System.out.println("== wrote " + objDir.getAbsolutePath());
	}
}
