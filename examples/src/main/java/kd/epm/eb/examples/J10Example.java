package kd.epm.eb.examples;

import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

import kd.epm.eb.service.openapi.MPOlapService;

/**
 * J10: OLAP metadata. "SCRIPT MODEL DATASET DIM NUMBER,..." prints the metadata of the dataset's
 * dimensions and of DIM, DIM's members found by number without and with children, and the
 * model's OLAP connection information.
 */
public class J10Example {

    public static void main(String[] args) {
        ExampleSupport.runScript(args[0]);
        long modelId = Long.parseLong(args[1]);
        MPOlapService service = ServiceLoader.load(MPOlapService.class).findFirst().orElseThrow();
        System.out.println("dimensions of dataset " + args[2] + ":");
        service.loadModuleAllDimensionMetas(modelId, Long.parseLong(args[2])).forEach((k, v) -> System.out.println("  " + k + " " + v));
        System.out.println("dimension " + args[3] + ": " + service.loadModuleDimensionMeta(modelId, args[3]));
        List<String> numbers = Arrays.asList(args[4].split(","));
        for (Boolean withChildren : new Boolean[] {null, true}) {
            System.out.println("members " + numbers + (withChildren == null ? ":" : " with children:"));
            service.loadDimensionMembers(modelId, args[3], 0L, 0L, "number", numbers, withChildren)
                    .forEach((k, v) -> System.out.println("  " + k + " " + v));
        }
        System.out.println("connection: " + service.getOlapConnectionInformation(modelId));
    }
}
