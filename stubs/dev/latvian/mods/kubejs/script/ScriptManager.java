// Stand-in for KubeJS's ScriptManager: runs one folder of .js scripts with Rhino, the plugins'
// bindings in scope.
package dev.latvian.mods.kubejs.script;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Like KubeJS's type wrappers, JSON parameters take plain script objects, and script functions
 * stand in for Java functional interfaces (their JSON arguments arrive as script objects).
 */
public class ScriptManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("KubeJS");
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context context = super.makeContext();
            context.setLanguageVersion(Context.VERSION_ES6);
            context.setOptimizationLevel(-1);
            WrapFactory wrap = new WrapFactory();
            // Java strings, numbers and booleans reach scripts as script values.
            wrap.setJavaPrimitiveWrap(false);
            context.setWrapFactory(wrap);
            return context;
        }
    };
    private static List<KubeJSPlugin> plugins;
    public final ScriptType scriptType;
    private final Path directory;
    private final List<String> errors = new ArrayList<>();

    public ScriptManager(ScriptType scriptType, Path directory) {
        this.scriptType = scriptType;
        this.directory = directory;
    }

    /**
     * The plugins named in every kubejs.plugins.txt on the class path, made and initialised once.
     */
    public static synchronized List<KubeJSPlugin> plugins() {
        if (plugins != null) return plugins;
        plugins = new ArrayList<>();
        try {
            for (URL url : Collections.list(ScriptManager.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    for (String line : reader.lines().toList()) {
                        String name = line.replaceAll("#.*", "").trim().split("\\s+")[0];
                        if (!name.isEmpty()) plugins.add((KubeJSPlugin) Class.forName(name).getConstructor().newInstance());
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the KubeJS plugins", exception);
        }
        plugins.forEach(KubeJSPlugin::init);
        return plugins;
    }

    /**
     * Runs the plugins' hooks, then every .js file of the folder in name order; a failing script is
     * logged and skipped.
     */
    public void reload() {
        this.errors.clear();
        plugins().forEach(plugin -> plugin.beforeScriptsLoaded(this));
        BindingRegistry registry = new BindingRegistry();
        plugins().forEach(plugin -> plugin.registerBindings(registry));
        List<Path> files;
        try (Stream<Path> list = Files.exists(this.directory) ? Files.list(this.directory) : Stream.empty()) {
            // Only .js files directly in this folder load here, ordered by path; KubeJS also loads
            // scripts from subfolders and orders them first by a priority header comment.
            files = list.filter(path -> path.toString().endsWith(".js")).sorted().toList();
        } catch (IOException exception) {
            throw new IllegalStateException("Could not list " + this.directory, exception);
        }
        FACTORY.call(context -> {
            Scriptable scope = context.initStandardObjects();
            ScriptableObject.putProperty(scope, "console", new Binding(scope, new Console()));
            registry.bindings().forEach((name, value) -> ScriptableObject.putProperty(scope, name, new Binding(scope, value)));
            for (Path file : files) {
                try {
                    context.evaluateString(scope, Files.readString(file), file.getFileName().toString(), 1, null);
                    LOGGER.info("Loaded script {}", file.getFileName());
                } catch (RhinoException | IOException exception) {
                    this.errors.add(file.getFileName() + ": " + exception.getMessage());
                    LOGGER.error("Error in script {}: {}", file.getFileName(), exception.getMessage());
                }
            }
            return null;
        });
    }

    /** The errors of the last reload, one a failed script. */
    public List<String> errors() {
        return List.copyOf(this.errors);
    }

    private static Object toJava(Context context, Scriptable scope, Object value, Class<?> type) {
        if (JsonElement.class.isAssignableFrom(type)) {
            if (value instanceof Wrapper wrapper && wrapper.unwrap() instanceof JsonElement json) return json;
            Object text = value == null || value == Undefined.instance ? null : NativeJSON.stringify(context, scope, value, null, null);
            return text instanceof CharSequence json ? JsonParser.parseString(json.toString()) : JsonNull.INSTANCE;
        }
        if (value instanceof Function function && type.isInterface()
                && Arrays.stream(type.getMethods()).filter(method -> Modifier.isAbstract(method.getModifiers())).count() == 1)
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler(function, scope, type));
        return Context.jsToJava(value, type);
    }

    private static Object toScript(Context context, Scriptable scope, Object value) {
        if (!(value instanceof JsonElement json)) return Context.javaToJS(value, scope);
        try {
            return new org.mozilla.javascript.json.JsonParser(context, scope).parseValue(json.toString());
        } catch (org.mozilla.javascript.json.JsonParser.ParseException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    private static InvocationHandler handler(Function function, Scriptable scope, Class<?> type) {
        return (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                case "equals" -> proxy == args[0];
                case "hashCode" -> System.identityHashCode(proxy);
                default -> "script " + type.getSimpleName();
            };
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            return FACTORY.call(context -> {
                Object[] values = args == null ? new Object[0] : Arrays.stream(args).map(arg -> toScript(context, scope, arg)).toArray();
                Object result = function.call(context, scope, scope, values);
                Class<?> returns = method.getReturnType();
                if (returns == void.class) return null;
                if (returns == boolean.class || returns == Boolean.class) return Context.toBoolean(result);
                if (!returns.isPrimitive() && (result == null || result == Undefined.instance)) return null;
                return Context.jsToJava(result, returns);
            });
        };
    }

    /**
     * One binding object seen by scripts: its public methods, with script values converted as
     * above.
     */
    private static final class Binding extends ScriptableObject {
        private final Object target;

        private Binding(Scriptable scope, Object target) {
            this.target = target;
            this.setParentScope(scope);
            this.setPrototype(getObjectPrototype(scope));
        }

        @Override
        public String getClassName() {
            return this.target.getClass().getSimpleName();
        }

        @Override
        public Object get(String name, Scriptable start) {
            List<Method> methods = Arrays.stream(this.target.getClass().getMethods())
                    .filter(method -> method.getName().equals(name) && method.getDeclaringClass() != Object.class).toList();
            if (methods.isEmpty()) return super.get(name, start);
            Scriptable scope = this.getParentScope();
            return new BaseFunction(scope, getFunctionPrototype(scope)) {
                @Override
                public Object call(Context context, Scriptable callScope, Scriptable thisObject, Object[] args) {
                    Method method = methods.stream().filter(candidate -> candidate.getParameterCount() == args.length).findFirst()
                            .orElseThrow(() -> Context.reportRuntimeError(name + " takes no " + args.length + " arguments"));
                    Object[] converted = new Object[args.length];
                    for (int i = 0; i < args.length; i++) converted[i] = toJava(context, scope, args[i], method.getParameterTypes()[i]);
                    try {
                        return context.getWrapFactory().wrap(context, scope, method.invoke(Binding.this.target, converted), method.getReturnType());
                    } catch (InvocationTargetException exception) {
                        throw Context.throwAsScriptRuntimeEx(exception.getCause());
                    } catch (IllegalAccessException exception) {
                        throw Context.throwAsScriptRuntimeEx(exception);
                    }
                }
            };
        }
    }

    /** The scripts' console, writing to the log. */
    public static final class Console {
        public void log(Object message) {
            LOGGER.info(String.valueOf(message));
        }

        public void info(Object message) {
            LOGGER.info(String.valueOf(message));
        }

        public void warn(Object message) {
            LOGGER.warn(String.valueOf(message));
        }

        public void error(Object message) {
            LOGGER.error(String.valueOf(message));
        }
    }
}
