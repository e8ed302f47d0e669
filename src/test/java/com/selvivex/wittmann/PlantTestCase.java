package com.selvivex.wittmann;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.PlantStandIn;

/** Runs the stand-in devices on a copy of the example plant, which a test may edit. */
public abstract class PlantTestCase extends AppTestCase {

    protected PlantStandIn plant;
    private File file;

    @Before
    public void startPlant() throws Exception {
        file = File.createTempFile("plant", ".xml");
        Files.copy(new File("stubs/plant/plant.xml").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        plant = new PlantStandIn(file);
        plant.start();
    }

    @After
    public void stopPlant() {
        plant.stop();
    }

    /** Replaces the first place of a text in the plant file. */
    protected void edit(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replaceFirst(java.util.regex.Pattern.quote(from), to).getBytes(StandardCharsets.UTF_8));
    }
}
