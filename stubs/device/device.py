#!/usr/bin/env python3
"""Stand-in for the device's privileged shell (what Shizuku's newProcess and a root `su` reach on a
phone): /system/bin/cmd package, dumpsys package, id, logcat and sh -c (with app_process); also the
package installer service behind the helper (installer-uninstall) and Dhizuku's state (dhizuku).

Usage: TC_DEVICE=<description.json> python3 device.py <argv as the app sends it...>

It answers from the JSON device description named by TC_DEVICE, in the text formats of a real
Android 15 device, and rewrites that file (atomically, under <file>.lock) when a command changes a
package. The description format is documented in stubs/device/README.md; sample-device.json is
an example. Nothing here is canned: every answer is computed from the file.
"""
import fcntl
import json
import os
import re
import shlex
import subprocess
import sys
import tempfile
import time
import zlib
from contextlib import contextmanager

PRIORITIES = "VDIWEF"


# ---------------------------------------------------------------- the description file

def device_path():
    path = os.environ.get("TC_DEVICE")
    if not path:
        raise SystemExit("device.py: TC_DEVICE is not set (path of the device description JSON)")
    return path


def load():
    with open(device_path(), encoding="utf-8") as f:
        return json.load(f)


def save(device):
    """Writes the description atomically: a temp file in the same folder, then rename."""
    path = device_path()
    folder = os.path.dirname(os.path.abspath(path))
    fd, tmp = tempfile.mkstemp(prefix=".device-", suffix=".json", dir=folder)
    try:
        os.chmod(tmp, os.stat(path).st_mode & 0o777 if os.path.exists(path) else 0o644)
        with os.fdopen(fd, "w", encoding="utf-8") as f:
            json.dump(device, f, indent=2)
            f.write("\n")
            f.flush()
            os.fsync(f.fileno())
        os.replace(tmp, path)
    except BaseException:
        if os.path.exists(tmp):
            os.unlink(tmp)
        raise


@contextmanager
def changing():
    """Loads the description under an exclusive lock on <file>.lock and saves it afterwards."""
    with open(device_path() + ".lock", "a") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        device = load()
        yield device
        save(device)


def users_of(device):
    return device.get("users") or []


def state_in(pkg, user_id):
    """The package's state in one user (read only); a user it does not list has it not installed."""
    return pkg.get("users", {}).get(str(user_id), {})


def user_state(pkg, user_id):
    """The package's state in one user, created (not installed) when missing, for changing it."""
    return pkg.setdefault("users", {}).setdefault(str(user_id), {"installed": False})


def add_log(device, priority, tag, message):
    device.setdefault("log", []).append({
        "time": int(time.time() * 1000),
        "pid": device.get("systemServerPid", 1530),
        "tid": device.get("systemServerPid", 1530) + 87,
        "uid": 1000,
        "buffer": "system",
        "priority": priority,
        "tag": tag,
        "message": message,
    })


# ---------------------------------------------------------------- cmd package

def cmd_package(args):
    if not args:
        return 1, "", "Unknown command\n"
    sub, rest = args[0], args[1:]
    if sub == "list" and rest[:1] == ["users"]:
        return list_users()
    handlers = {
        "uninstall": uninstall,
        "disable-user": lambda r: set_enabled(r, 3, "disabled-user", "disable-user"),
        "enable": lambda r: set_enabled(r, 0, "enabled", "enable"),
        "install-existing": install_existing,
    }
    if sub not in handlers:
        return 1, "", "Unknown command\n"
    return handlers[sub](rest)


def shell_exception(command, exception):
    # What `cmd` prints when the service throws; exit code 255 as on a device.
    return 255, "", f"Exception occurred while executing '{command}':\n{exception}\n" \
        f"\tat com.android.server.pm.PackageManagerShellCommand.onCommand(PackageManagerShellCommand.java:260)\n"


def list_users():
    device = load()
    if device.get("users") is None or device.get("listUsersError"):
        reason = device.get("listUsersError") or \
            "You need MANAGE_USERS or CREATE_USERS or QUERY_USERS permission to: query users"
        return shell_exception("list", f"java.lang.SecurityException: {reason}")
    lines = ["Users:"]
    for u in users_of(device):
        running = " running" if u.get("running", u["id"] == 0) else ""
        lines.append(f"\tUserInfo{{{u['id']}:{u.get('name', '')}:{u.get('flags', '0')}}}{running}")
    return 0, "\n".join(lines) + "\n", ""


def user_and_package(args):
    """Reads `[-k] [--user N] <package>`; user is None when not given (all users)."""
    user, rest, i = None, [], 0
    while i < len(args):
        if args[i] == "--user" and i + 1 < len(args):
            user = args[i + 1]
            i += 2
        elif args[i].startswith("-"):
            i += 1 + (args[i] == "--versionCode")
        else:
            rest.append(args[i])
            i += 1
    if user in ("all", None):
        user = None
    elif user == "current":
        user = 0
    else:
        user = int(user)
    return user, (rest[0] if rest else None)


def uninstall(args):
    user, name = user_and_package(args)
    if name is None:
        return 1, "", "Error: package name not specified\n"
    with changing() as device:
        pkg = device.get("packages", {}).get(name)
        user_ids = [u["id"] for u in users_of(device)] if user is None else [user]
        if pkg is None or not any(state_in(pkg, uid).get("installed") for uid in user_ids):
            return 1, f"Failure [not installed for {user if user is not None else 0}]\n", ""
        refusal = pkg.get("refuseUninstall")
        # A device owner (Dhizuku's processes) may remove what the shell and root are refused.
        if refusal and os.environ.get("TC_CALLER") != "device-owner":
            code = refusal if isinstance(refusal, str) else "DELETE_FAILED_INTERNAL_ERROR"
            add_log(device, "W", "PackageManager",
                    f"Not removing package {name} for user {user if user is not None else 'all'}: {code}")
            return 1, f"Failure [{code}]\n", ""
        for uid in user_ids:
            user_state(pkg, uid)["installed"] = False
        add_log(device, "I", "PackageManager",
                f"Package {name} uninstalled for user {user if user is not None else 'all'}")
        if not pkg.get("system") and not any(s.get("installed") for s in pkg["users"].values()):
            del device["packages"][name]
    return 0, "Success\n", ""


def set_enabled(args, value, label, command):
    user, name = user_and_package(args)
    with changing() as device:
        pkg = device.get("packages", {}).get(name)
        if pkg is None:
            return shell_exception(command, f"java.lang.IllegalArgumentException: Unknown package: {name}")
        for uid in ([u["id"] for u in users_of(device)] if user is None else [user]):
            user_state(pkg, uid)["enabled"] = value
    return 0, f"Package {name} new state: {label}\n", ""


def install_existing(args):
    user, name = user_and_package(args)
    user = 0 if user is None else user
    with changing() as device:
        pkg = device.get("packages", {}).get(name)
        if pkg is None or user not in [u["id"] for u in users_of(device)]:
            return 1, "Failure [INSTALL_FAILED_INVALID_URI]\n", ""
        state = user_state(pkg, user)
        state["installed"] = True
        state["hidden"] = False
    return 0, f"Package {name} installed for user: {user}\n", ""


def installer_uninstall(args):
    """`installer-uninstall <package> <userId> <versionCode>`: what the stand-in package installer
    service (stubs/platform) does for PackageInstaller.uninstall. Like the real service it takes the
    request and settles it on its own: a refused, missing or other-version package stays, with a
    log line saying why. Exit 1 only when the request itself is malformed."""
    if len(args) != 3:
        return 1, "", "usage: installer-uninstall <package> <userId> <versionCode>\n"
    name, user, version = args[0], int(args[1]), int(args[2])
    with changing() as device:
        pkg = device.get("packages", {}).get(name)
        refusal = pkg and pkg.get("refuseUninstall")
        if pkg is None or not state_in(pkg, user).get("installed"):
            reason = "not installed"
        elif int(pkg.get("versionCode", 1)) != version:
            reason = f"DELETE_FAILED_ABORTED: version {pkg.get('versionCode', 1)} is not {version}"
        elif refusal:
            reason = refusal if isinstance(refusal, str) else "DELETE_FAILED_INTERNAL_ERROR"
        else:
            user_state(pkg, user)["installed"] = False
            add_log(device, "I", "PackageInstaller", f"Package {name} uninstalled for user {user} by com.android.shell")
            if not pkg.get("system") and not any(s.get("installed") for s in pkg["users"].values()):
                del device["packages"][name]
            return 0, "", ""
        add_log(device, "W", "PackageInstaller", f"Delete of {name} for user {user} failed: {reason}")
    return 0, "", ""


def dhizuku(args):
    """`dhizuku status` and `dhizuku request-permission` for the Dhizuku stand-in (stubs/dhizuku):
    answers `installed=<bool> active=<bool> granted=<bool>` from the description's "dhizuku" entry;
    a request grants unless the entry has "onRequest": "deny"."""
    if args[:1] == ["request-permission"]:
        with changing() as device:
            entry = device.get("dhizuku") or {}
            if entry.get("installed") and entry.get("active") and entry.get("onRequest", "grant") == "grant":
                entry["granted"] = True
    elif args[:1] != ["status"]:
        return 1, "", "Unknown command\n"
    entry = load().get("dhizuku") or {}
    flags = (f"{key}={str(bool(entry.get(key))).lower()}" for key in ("installed", "active", "granted"))
    return 0, " ".join(flags) + "\n", ""


# ---------------------------------------------------------------- dumpsys package

def dumpsys(args):
    args = list(args)
    if args[:1] == ["-t"]:
        args = args[2:]
    if args[:1] != ["package"]:
        return 1, "", "Unknown command\n"
    names = args[1:]
    device = load()
    packages = device.get("packages", {})
    out = ["Packages:"]
    for name in (names or sorted(packages)):
        if name in packages:
            out += package_block(device, name, packages[name])
    return 0, "\n".join(out) + "\n", ""


def package_block(device, name, pkg):
    ident = format(zlib.crc32(name.encode()) & 0xffffff, "x")
    flags = (["SYSTEM"] if pkg.get("system") else []) + ["HAS_CODE", "ALLOW_CLEAR_USER_DATA"]
    code_path = pkg.get("codePath", f"/data/app/~~{ident}==/{name}-{ident}==")
    lines = [
        f"  Package [{name}] ({ident}):",
        f"    userId={pkg.get('appId', 10000 + zlib.crc32(name.encode()) % 9000)}",
        f"    pkg=Package{{{ident} {name}}}",
        f"    codePath={code_path}",
        f"    resourcePath={code_path}",
        f"    versionCode={pkg.get('versionCode', 1)} minSdk={pkg.get('minSdk', 26)} "
        f"targetSdk={pkg.get('targetSdk', 34)}",
        f"    versionName={pkg.get('versionName', '1.0')}",
        f"    pkgFlags=[ {' '.join(flags)} ]",
        f"    privateFlags=[ PRIVATE_FLAG_ACTIVITIES_RESIZE_MODE_RESIZEABLE_VIA_SDK_VERSION ]",
        f"    timeStamp=2008-12-31 16:00:00",
        f"    installerPackageName={'null' if pkg.get('system') else 'com.android.vending'}",
    ]
    if "requestedPermissions" in pkg:
        lines.append("    requested permissions:")
        lines += [f"      {p}" for p in pkg["requestedPermissions"]]
    if pkg.get("installPermissions"):
        lines.append("    install permissions:")
        lines += [f"      {p}: granted={str(g).lower()}" for p, g in pkg["installPermissions"].items()]
    for u in users_of(device):
        state = state_in(pkg, u["id"])
        lines.append(
            f"    User {u['id']}: ceDataInode={4000 + u['id'] if state.get('installed') else 0} "
            f"installed={str(bool(state.get('installed'))).lower()} "
            f"hidden={str(bool(state.get('hidden'))).lower()} suspended=false distractionFlags=0 "
            f"stopped=false notLaunched=false enabled={int(state.get('enabled', 0))} "
            f"instant=false virtual=false quarantined=false")
        runtime = state.get("runtimePermissions") or {}
        if runtime:
            lines.append("      runtime permissions:")
            lines += [f"        {p}: granted={str(g).lower()}, flags=[ USER_SET ]" for p, g in runtime.items()]
    return lines


# ---------------------------------------------------------------- id, logcat

def id_command(args):
    uid = int(load().get("uid", 0))
    if args == ["-u"]:
        return 0, f"{uid}\n", ""
    if not args:
        names = {0: "root", 2000: "shell", 1000: "system"}
        n = names.get(uid, f"u0_a{uid % 100000 - 10000}")
        return 0, f"uid={uid}({n}) gid={uid}({n}) groups={uid}({n}) context=u:r:su:s0\n", ""
    return 1, "", "Unknown command\n"


def logcat(args):
    buffers, uids, since, limit, pattern, i = [], None, None, None, None, 0
    while i < len(args):
        a = args[i]
        value = args[i + 1] if i + 1 < len(args) else None
        if a == "-b":
            buffers.append(value)
        elif a.startswith("--uid="):
            uids = {int(x) for x in a.split("=", 1)[1].split(",")}
        elif a == "-T":
            try:
                since = round(float(value) * 1000)
            except (TypeError, ValueError):
                return 1, "", f"logcat: -T \"{value}\" not in time format\n"
        elif a == "-m":
            limit = int(value)
        elif a == "-e":
            pattern = re.compile(value)
        elif a in ("-v",):
            pass
        else:  # -d and anything without a value
            i += 1
            continue
        i += 2
    buffers = buffers or ["main", "system", "crash"]
    out, started = [], set()
    for e in sorted(load().get("log", []), key=lambda e: e["time"]):
        buffer = e.get("buffer", "system")
        if buffer not in buffers or (uids is not None and e.get("uid", 1000) not in uids):
            continue
        if (since is not None and e["time"] < since) or (pattern and not pattern.search(e["message"])):
            continue
        if limit is not None and len(out) - len(started) >= limit:
            break
        if buffer not in started:
            started.add(buffer)
            out.append(f"--------- beginning of {buffer}")
        stamp = time.strftime("%m-%d %H:%M:%S", time.localtime(e["time"] / 1000)) + f".{e['time'] % 1000:03d}"
        out.append(f"{stamp} {e.get('pid', 1530):5d} {e.get('tid', 1617):5d} "
                   f"{e.get('priority', 'I')} {e.get('tag', 'PackageManager'):<8}: {e['message']}")
    return 0, "".join(line + "\n" for line in out), ""


# ---------------------------------------------------------------- sh -c and app_process

def sh(args):
    if len(args) < 2 or args[0] != "-c":
        return 1, "", "Unknown command\n"
    words = shlex.split(args[1])
    merge = "2>&1" in words
    words = [w for w in words if w != "2>&1"]
    env = {}
    while words and re.match(r"^[A-Za-z_][A-Za-z0-9_]*=", words[0]):
        key, value = words.pop(0).split("=", 1)
        env[key] = value
    if words and os.path.basename(words[0]) == "app_process":
        code, out, err = app_process(words[1:], env, merge)
    else:
        code, out, err = dispatch(words)
    return (code, out + err, "") if merge else (code, out, err)


def app_process(words, env, merge):
    """app_process [vm-options] <cmd-dir> [--options] <class> [args]: runs the class on a JVM."""
    while words and words[0].startswith("-"):
        words = words[1:]
    words = words[1:]  # the command directory
    while words and words[0].startswith("--"):
        words = words[1:]
    if not words:
        return 1, "", "Error: no class name or --zygote supplied.\n"
    classpath = ":".join(p for p in (env.get("CLASSPATH"), os.environ.get("TC_HELPER_CLASSPATH")) if p)
    java_home = os.environ.get("JAVA_HOME")
    java = os.path.join(java_home, "bin", "java") if java_home and os.path.exists(
        os.path.join(java_home, "bin", "java")) else "java"
    try:
        done = subprocess.run([java, "-cp", classpath] + words, stdin=subprocess.DEVNULL,
                              stdout=subprocess.PIPE,
                              stderr=subprocess.STDOUT if merge else subprocess.PIPE, text=True)
    except FileNotFoundError:
        return 127, "", "/system/bin/sh: app_process: no java found\n"
    return done.returncode, done.stdout, done.stderr or ""


# ---------------------------------------------------------------- dispatch

def dispatch(argv):
    if not argv:
        return 0, "", ""
    name, args = os.path.basename(argv[0]), list(argv[1:])
    if name == "cmd" and args[:1] == ["package"]:
        return cmd_package(args[1:])
    if name == "pm":
        return cmd_package(args)
    commands = {"dumpsys": dumpsys, "id": id_command, "logcat": logcat, "sh": sh,
                "installer-uninstall": installer_uninstall, "dhizuku": dhizuku}
    if name not in commands:
        return 1, "", "Unknown command\n"
    return commands[name](args)


def main():
    code, out, err = dispatch(sys.argv[1:])
    sys.stdout.write(out)
    sys.stderr.write(err)
    sys.stdout.flush()
    sys.exit(code)


if __name__ == "__main__":
    main()
