/*
 * Starts the servers that network tests connect to. startFtp runs an Apache FtpServer in this JVM,
 * bound to loopback, with a single user whose home is the given root. startSamba writes an
 * smb.conf into a working directory, registers the same user with Samba, launches smbd and polls
 * port 445 until it accepts connections. Both servers use USER and PASSWORD, so one set of
 * credentials serves both protocols. freePort supplies a port for the FTP listener, and run
 * executes shell setup steps, failing on a nonzero exit.
 */
package app.ui;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Real servers on this machine for the network tests: Apache FtpServer in the test JVM, and
 * Debian's Samba (smbd, run as root, in a session of its own) on 127.0.0.1:445 sharing one folder
 * as "media".
 */
public final class TestServers {

    public static final String USER = "tester";
    /** '$' and '@' in it: the proxy's urls carry both. */
    public static final String PASSWORD = "pa$$@7";
    public static final int SMB_PORT = 445;

    /**
     * Returns a server that is already started; the caller must stop it.
     */
    public static FtpServer startFtp(File root, int port) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(root.getAbsolutePath());
        // Grants the user write access under its home directory.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    /**
     * Port 0 lets the OS pick a free port. The socket closes before the number is returned, so the
     * port is only free at that moment and could be taken before startFtp binds it.
     */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Returns the running smbd process, which the caller must destroy. Port 445 and useradd both
     * need root.
     */
    public static Process startSamba(File dir, File share) throws Exception {
        File conf = new File(dir, "smb.conf");
        // The private dir must exist before smbpasswd can create the passdb file inside it.
        new File(dir, "private").mkdirs();
        String d = dir.getAbsolutePath();
        // Every pid, lock, state, cache and log path points inside dir. The single share is
        // read-only and read as root, so smbd can read files whatever their owner.
        Files.write(conf.toPath(), String.join("\n",
                "[global]",
                "server role = standalone server",
                "smb ports = " + SMB_PORT,
                "interfaces = 127.0.0.1",
                "bind interfaces only = yes",
                "pid directory = " + d, "lock directory = " + d, "state directory = " + d,
                "cache directory = " + d, "ncalrpc dir = " + d + "/ncalrpc", "private dir = " + d + "/private", "log file = " + d + "/log.%m",
                "passdb backend = tdbsam:" + d + "/private/passdb.tdb",
                "disable netbios = yes", "load printers = no", "printcap name = /dev/null",
                "[media]", "path = " + share.getAbsolutePath(), "read only = yes", "force user = root", "")
                .getBytes(StandardCharsets.UTF_8));
        // smbpasswd -a needs a matching Unix account. The account is created, with no home and a
        // nologin shell, only when id fails.
        run("sh", "-c", "id " + USER + " >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin " + USER);
        // With -s, smbpasswd reads the new password and its confirmation from stdin, so printf
        // sends it twice. The single quotes keep sh from expanding the '$' characters.
        run("sh", "-c", "printf '" + PASSWORD + "\\n" + PASSWORD + "\\n' | smbpasswd -c " + conf + " -s -a " + USER);
        // setsid puts smbd in a session of its own. -F keeps it in the foreground, so the returned
        // Process is the daemon itself, and its output goes to smbd.out.
        Process smbd = new ProcessBuilder("setsid", "smbd", "-s", conf.getAbsolutePath(), "-F", "--no-process-group")
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
        // Tries to connect every 100 ms for up to 15 s; the first successful connect returns.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try (Socket ignored = new Socket("127.0.0.1", SMB_PORT)) {
                return smbd;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // Stops smbd before failing, so a half-started daemon isn't left running.
        smbd.destroy();
        throw new IllegalStateException("smbd did not start");
    }

    /**
     * Output is discarded; a failure only reports the command line.
     */
    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + " failed");
    }

    private TestServers() {
    }
}
