// Stand-in for the app's backend: the PHP endpoints under https://clientes.example,
// https://repartos.example and https://pedidos.example (path /pruebaClientes/), which can't be had.
// Run from the project's root as `java stubs/servidor/Servidor.java`: HTTPS on 127.0.0.1:443, with a
// self-signed certificate that keytool makes in target/ (servidor.p12; confianza.p12 is the app's
// trust store). Clients, couriers and orders live in memory, seeded from stubs/servidor/datos.txt;
// every answer is read from that store and every write changes it. A write that the backend's
// database would refuse answers {"Result":"ERROR","Message":"..."}.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servidor {

    static final String CLAVE = "entubarrio";
    static final String OK = "{\"Result\":\"OK\"}";
    static final String[] CAMPOS_PEDIDO = {"id", "nombres", "direccion", "lat", "lon", "pr"};
    static final String[] CAMPOS_HISTORIAL = {"id_cliente", "fecha", "cliente", "pr2", "repartidor", "estado"};
    static final Map<String, List<Map<String, String>>> tablas = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String linea : Files.readAllLines(Path.of("stubs/servidor/datos.txt"))) {
            if (linea.isBlank() || linea.startsWith("#")) {
                continue;
            }
            String[] partes = linea.split("\\|", -1);
            Map<String, String> fila = new LinkedHashMap<>();
            for (int i = 1; i < partes.length; i++) {
                int igual = partes[i].indexOf('=');
                fila.put(partes[i].substring(0, igual), partes[i].substring(igual + 1));
            }
            tablas.computeIfAbsent(partes[0], t -> new ArrayList<>()).add(fila);
        }

        Path almacen = Path.of("target/servidor.p12"), confianza = Path.of("target/confianza.p12");
        if (!Files.exists(confianza)) {
            Files.createDirectories(confianza.getParent());
            Files.deleteIfExists(almacen);
            keytool("-genkeypair", "-alias", "servidor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=clientes.example", "-ext", "SAN=dns:clientes.example,dns:repartos.example,dns:pedidos.example",
                    "-keystore", almacen.toString(), "-storetype", "PKCS12", "-storepass", CLAVE);
            keytool("-exportcert", "-alias", "servidor", "-keystore", almacen.toString(), "-storepass", CLAVE,
                    "-file", "target/servidor.cer");
            keytool("-importcert", "-noprompt", "-alias", "servidor", "-file", "target/servidor.cer",
                    "-keystore", confianza.toString(), "-storetype", "PKCS12", "-storepass", CLAVE);
        }
        KeyStore claves = KeyStore.getInstance("PKCS12");
        try (InputStream entrada = Files.newInputStream(almacen)) {
            claves.load(entrada, CLAVE.toCharArray());
        }
        KeyManagerFactory gestor = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        gestor.init(claves, CLAVE.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(gestor.getKeyManagers(), null, null);

        HttpsServer servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/", Servidor::atender);
        servidor.start();
        System.out.println("Servidor de prueba en https://127.0.0.1:443");
    }

    static void keytool(String... argumentos) throws Exception {
        List<String> orden = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        orden.addAll(List.of(argumentos));
        if (new ProcessBuilder(orden).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("keytool falló: " + orden);
        }
    }

    static void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        Map<String, String> parametros = new HashMap<>();
        String consulta = intercambio.getRequestURI().getRawQuery();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    parametros.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                            URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String respuesta;
        synchronized (tablas) {
            respuesta = responder(ruta.substring(ruta.lastIndexOf('/') + 1), parametros);
        }
        if (respuesta == null) {
            intercambio.sendResponseHeaders(404, -1);
        } else {
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            intercambio.sendResponseHeaders(200, cuerpo.length);
            intercambio.getResponseBody().write(cuerpo);
        }
        intercambio.close();
    }

    static String responder(String punto, Map<String, String> q) {
        List<Map<String, String>> clientes = tablas.get("clientes");
        List<Map<String, String>> repartidores = tablas.get("repartidores");
        switch (punto) {
            case "get_clientes.php":
                return lista(filtrar(clientes, c -> !q.containsKey("dni") || c.get("dni").equals(q.get("dni"))),
                        "id", "dni", "nombres", "direccion", "distrito", "lat", "lon", "usuario", "pass", "telefono");
            case "set_cliente.php": {
                if (buscar(clientes, "dni", q.get("dni")) != null) {
                    return error("El DNI " + q.get("dni") + " ya está registrado");
                }
                String id = q.getOrDefault("id", "");
                if (id.isEmpty()) {
                    id = siguiente(clientes);
                } else if (buscar(clientes, "id", id) != null) {
                    return error("El id " + id + " ya está registrado");
                }
                Map<String, String> cliente = new LinkedHashMap<>();
                cliente.put("id", id);
                copiar(q, cliente, "dni", "nombres", "direccion", "distrito", "lat", "lon", "usuario", "pass");
                cliente.put("telefono", q.getOrDefault("celular", ""));
                clientes.add(cliente);
                return OK;
            }
            case "update_cliente.php": {
                // The client's own account sends its dni as the id.
                Map<String, String> cliente = buscar(clientes, "id", q.get("id"));
                if (cliente == null) {
                    cliente = buscar(clientes, "dni", q.get("id"));
                }
                if (cliente == null) {
                    return error("No existe el cliente " + q.get("id"));
                }
                copiar(q, cliente, "dni", "nombres", "direccion", "distrito", "lat", "lon", "usuario", "pass");
                if (q.containsKey("celular")) {
                    cliente.put("telefono", q.get("celular"));
                }
                return OK;
            }
            case "set_repartidor.php": {
                if (buscar(repartidores, "dni", q.get("dni")) != null) {
                    return error("El DNI " + q.get("dni") + " ya está registrado");
                }
                Map<String, String> repartidor = new LinkedHashMap<>();
                repartidor.put("id", siguiente(repartidores));
                copiar(q, repartidor, "dni", "nombres", "usuario", "pass");
                repartidores.add(repartidor);
                return OK;
            }
            case "update_repartidor.php": {
                Map<String, String> repartidor = buscar(repartidores, "id", q.get("id"));
                if (repartidor == null) {
                    return error("No existe el repartidor " + q.get("id"));
                }
                copiar(q, repartidor, "dni", "nombres", "usuario", "pass");
                return OK;
            }
            case "get_repartidores.php":
                return lista(repartidores, "id", "dni", "nombres", "usuario", "pass");
            case "pedidosEntregados.php":
                return lista(pedidos(p -> p.get("id_repartidor").equals(q.get("idrepartidor")) && p.get("estado").equals("1")),
                        CAMPOS_PEDIDO);
            case "pedidosNoAsignados.php":
                return lista(pedidos(p -> p.get("id_repartidor").isEmpty()), CAMPOS_PEDIDO);
            case "historial_pedidos.php":
                if (q.containsKey("nombres_2")) {
                    String texto = q.get("nombres_2").toLowerCase(Locale.ROOT);
                    return lista(pedidos(p -> p.get("cliente").toLowerCase(Locale.ROOT).contains(texto)), CAMPOS_HISTORIAL);
                }
                return lista(pedidos(p -> esDelCliente(p, q.get("id_cliente"))), CAMPOS_HISTORIAL);
            case "pedidosCliente.php":
                return lista(pedidos(p -> esDelCliente(p, q.get("id_cliente"))), "nombres", "direccion", "pr");
            default:
                return null;
        }
    }

    /** The orders, each joined with its client and its courier, that pass the filter. */
    static List<Map<String, String>> pedidos(Predicate<Map<String, String>> filtro) {
        List<Map<String, String>> vistas = new ArrayList<>();
        for (Map<String, String> pedido : tablas.get("pedidos")) {
            Map<String, String> vista = new HashMap<>(pedido);
            Map<String, String> cliente = buscar(tablas.get("clientes"), "id", pedido.get("id_cliente"));
            Map<String, String> repartidor = buscar(tablas.get("repartidores"), "id", pedido.get("id_repartidor"));
            for (String campo : new String[]{"dni", "nombres", "direccion", "lat", "lon"}) {
                vista.put(campo, cliente.get(campo));
            }
            vista.put("cliente", cliente.get("nombres"));
            vista.put("pr2", pedido.get("pr"));
            vista.put("repartidor", repartidor == null ? "" : repartidor.get("nombres"));
            if (filtro.test(vista)) {
                vistas.add(vista);
            }
        }
        return vistas;
    }

    /** The history screen reads its field as a dni, other screens pass the client's id. */
    static boolean esDelCliente(Map<String, String> vista, String idODni) {
        return vista.get("id_cliente").equals(idODni) || vista.get("dni").equals(idODni);
    }

    static List<Map<String, String>> filtrar(List<Map<String, String>> filas, Predicate<Map<String, String>> filtro) {
        List<Map<String, String>> resultado = new ArrayList<>();
        for (Map<String, String> fila : filas) {
            if (filtro.test(fila)) {
                resultado.add(fila);
            }
        }
        return resultado;
    }

    static Map<String, String> buscar(List<Map<String, String>> filas, String campo, String valor) {
        List<Map<String, String>> halladas = filtrar(filas, f -> f.get(campo).equals(valor));
        return halladas.isEmpty() ? null : halladas.get(0);
    }

    static String siguiente(List<Map<String, String>> filas) {
        int mayor = 0;
        for (Map<String, String> fila : filas) {
            try {
                mayor = Math.max(mayor, Integer.parseInt(fila.get("id")));
            } catch (NumberFormatException e) {
                // an id that isn't a number takes no part in the count
            }
        }
        return String.valueOf(mayor + 1);
    }

    static void copiar(Map<String, String> origen, Map<String, String> destino, String... campos) {
        for (String campo : campos) {
            destino.put(campo, origen.getOrDefault(campo, ""));
        }
    }

    static String error(String mensaje) {
        return "{\"Result\":\"ERROR\",\"Message\":" + texto(mensaje) + "}";
    }

    static String lista(List<Map<String, String>> filas, String... campos) {
        StringJoiner arreglo = new StringJoiner(",", "[", "]");
        for (Map<String, String> fila : filas) {
            StringJoiner objeto = new StringJoiner(",", "{", "}");
            for (String campo : campos) {
                objeto.add(texto(campo) + ":" + texto(fila.getOrDefault(campo, "")));
            }
            arreglo.add(objeto.toString());
        }
        return arreglo.toString();
    }

    static String texto(String valor) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : valor.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
