import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs armsim as a user does, in its own JVM from the built classes, and collects what it prints
 * (standard output and error together). SIGINT is left at its default for the child, so that
 * Ctrl-C reaches armsim's handler even where the test runner was started with it ignored.
 */
class Armsim {
  static final String ARM = "src/test/arm/";

  final Process process;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final Thread reader;

  Armsim(String... args) throws IOException {
    List<String> cmd = new ArrayList<>(Arrays.asList("env", "--default-signal=INT",
        System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "jsim"));
    cmd.addAll(Arrays.asList(args));
    process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    reader = new Thread(() -> {
      try (InputStream in = process.getInputStream()) {
        in.transferTo(new OutputStream() {
          @Override public void write(int b) { synchronized (out) { out.write(b); } }
        });
      } catch (IOException e) { }
    });
    reader.start();
  }

  /** Starts armsim, types the input, closes it and returns all it printed. */
  static String run(String input, String... args) throws Exception {
    Armsim a = new Armsim(args);
    a.type(input);
    a.process.getOutputStream().close();
    return a.waitFor();
  }

  /** A command file of these lines, for -lc and lc. */
  static String file(String name, String text) throws IOException {
    File f = new File("target/test-files", name);
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
    return f.getPath();
  }

  void type(String text) throws IOException {
    process.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
    process.getOutputStream().flush();
  }

  String output() {
    synchronized (out) { return out.toString(StandardCharsets.ISO_8859_1); }
  }

  /** Waits until the output holds text, at most 20 s. */
  boolean await(String text) throws InterruptedException {
    for (int i = 0; i < 200 && !output().contains(text); i++) Thread.sleep(100);
    return output().contains(text);
  }

  String waitFor() throws Exception {
    if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
    reader.join(5000);
    return output();
  }
}
